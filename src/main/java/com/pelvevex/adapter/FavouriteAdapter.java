/*
 * Backs a list of favourite files and folders by binding each ItemModel to a recycled
 * group_favourite row. getView reuses or inflates the row through getList, which fills the name
 * and icon via setIcon, and then attaches two handlers. A tap opens a folder as the main page or
 * hands a file to OpenFileUtils, and a long press asks for confirmation to delete the favourite by
 * its mId. The list is held by reference and replaced as a whole through swap.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevex.explorer.R;
import com.pelvevex.libs.custom.CustomDialog;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.ReplaceTo;
import com.pelvevex.view.GroupMainView;

import java.util.ArrayList;

public class FavouriteAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount and getItem read it directly, so it must be non-null
     * before the adapter is asked for rows.
     */
    private ArrayList<ItemModel> mData;
    private Activity mContext;
    RelativeLayout.LayoutParams mParams;

    /**
     * Replaces the backing list and makes the attached view rebind its visible rows.
     */
    public void swap(ArrayList<ItemModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public FavouriteAdapter(Activity context, ArrayList<ItemModel> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ItemModel getItem(int position) {
        return mData.get(position);
    }

    /**
     * Ids are plain positions, so they change whenever the list is swapped or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemModel fItem = getItem(position);
        final View list = getList(convertView, fItem);

        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Element 0 of mPath is skipped and the rest are joined with leading slashes: for
                // {"x", "sdcard", "Music"} the target is "/sdcard/Music", and an array of length
                // one gives an empty path.
                if (fItem.mIsDirectory) {
                    String fPath = "";
                    for (int i = 1; i < fItem.mPath.length; i++) {
                        fPath += ("/" + fItem.mPath[i]);
                    }
                    ReplaceTo.mainPage(mContext, fPath);
                } else {
                    OpenFileUtils.open(mContext,fItem);
                }
            }
        });

        list.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CustomDialog fCustomDialog = new CustomDialog();
                // The hosting activity must implement InterfaceUtils.EventListener, or this cast
                // throws ClassCastException; the dialog is tagged with DELETE_FAV and the item's
                // mId.
                fCustomDialog.setListener((InterfaceUtils.EventListener) mContext);
                fCustomDialog.showConfirmDialog(mContext, KeyUtils.DELETE_FAV, fItem.mId, "Delete", "Do you want to delete " + fItem.mName + " ?");
                // Consumes the press, so the row's click does not also open the favourite.
                return true;
            }
        });
        return list;
    }

    private View getList(View convertView, ItemModel fItem) {
        GroupMainView fHolder;
        if (convertView == null) {
            fHolder = new GroupMainView();
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_favourite, null);
            fHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            fHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            // The holder is kept on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(fHolder);
        } else {
            fHolder = (GroupMainView) convertView.getTag();
        }
        // Runs for new and recycled rows alike and overwrites whatever the previous item showed.
        setIcon(fHolder, fItem);
        return convertView;
    }

    private void setIcon(GroupMainView holder, ItemModel item) {
        holder.tvName.setText(item.mName);
        if (item.mIsDirectory) {
            Drawable myIcon = mContext.getResources().getDrawable(R.drawable.ic_folder1);
            holder.imgIcon.setImageDrawable(myIcon);
        } else {
            if (item.mType.equals(KeyUtils.PICTURES)) {
                // Uri.decode turns percent escapes in the built file URI back into characters, so
                // an image path holding "%20" is looked up with a space.
                String decodedUri = Uri.decode("file://" + item.mImageString);
                Globals.sImageLoader.displayImage(decodedUri, holder.imgIcon, Globals.optionsNormal);
            } else if (item.mType.equals(KeyUtils.APK)) {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(item.mDir, PackageManager.GET_ACTIVITIES);
                // getPackageArchiveInfo returns null for an archive it cannot parse. Such a row
                // shows ic_file.
                if (packageInfo != null) {
                    // Pointing both source paths at the archive lets loadIcon read the icon from
                    // an APK file that is not installed.
                    packageInfo.applicationInfo.sourceDir = item.mDir;
                    packageInfo.applicationInfo.publicSourceDir = item.mDir;
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    Drawable icon = appInfo.loadIcon(mContext.getPackageManager());
                    holder.imgIcon.setImageDrawable(icon);
                } else {
                    holder.imgIcon.setImageResource(R.drawable.ic_file);
                }
            } else {
                // Other file types use the resource id stored on the item.
                holder.imgIcon.setImageResource(item.mImageId);
            }
        }
    }
}
