/*
 * Turns each MainObject of the list into a grid cell, reusing recycled cells through a ViewHolder
 * kept in each cell's tag. For every item, getView sets the name and the new mark, then picks one
 * image source in a fixed order: a bundled mipmap found by name, then a saved file when its path
 * is not empty, otherwise the remote link. Picasso loads the file and the link.
 */
package torberio.haki.lolwallpaper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import torberio.haki.lolwallpaper.R;
import torberio.haki.lolwallpaper.utils.MainObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Cells of the hero grid: the hero's picture, its name and a mark for a new hero. Taps on a cell
 * are left to the grid's OnItemClickListener.
 */
public class MainAdapter extends ArrayAdapter<MainObject> {
    private LayoutInflater mInflater;

    /**
     * The click listener is the screen's; the cells leave their taps to the grid, so it is not
     * set on them.
     */
    public MainAdapter(Context context, ArrayList<MainObject> listData, View.OnClickListener listener) {
        super(context, R.layout.item_main, listData);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the grid has no spare cell, so one is inflated and its three
        // views are looked up once. A recycled cell brings its holder back through getTag, which
        // avoids findViewById on every scroll.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main, parent, false);
            holder = new ViewHolder();
            holder.imvAvatar = (ImageView) convertView.findViewById(R.id.imv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvNew = (TextView) convertView.findViewById(R.id.tv_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainObject object = getItem(position);
        holder.tvName.setText(object.getName());
        // Both cases are set because a recycled cell may still carry the mark of its previous
        // item. GONE gives up the mark's space.
        holder.tvNew.setVisibility(object.isNewHero() ? View.VISIBLE : View.GONE);
        // A built-in hero shows its bundled image, a saved hero its file, any other its link.
        Picasso picasso = Picasso.with(getContext());
        if (object.isDefault()) {
            // A recycled cell may still have a Picasso load pending for its previous item.
            // Cancelling it keeps that load from later painting over the bundled image set below.
            picasso.cancelRequest(holder.imvAvatar);
            holder.imvAvatar.setImageResource(getContext().getResources().getIdentifier(
                    object.getNameImageOnResource(), "mipmap", getContext().getPackageName()));
        } else if (object.getPathImage().length() > 0) {
            picasso.load(new File(object.getPathImage())).into(holder.imvAvatar);
        } else {
            picasso.load(object.getLinkImage()).into(holder.imvAvatar);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imvAvatar;
        TextView tvName, tvNew;
    }
}
