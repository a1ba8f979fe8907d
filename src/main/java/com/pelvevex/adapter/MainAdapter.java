/*
 * Binds a folder's items to one of three row layouts: icon grid, list or detail. The layout is
 * chosen on each call from Globals.sView, and taps behave differently in browsing and selection
 * modes. getView picks the layout builder, and each builder inflates or reuses a row with a
 * GroupMainView holder and then calls setIcon. setIcon fills the name, icon and check mark and
 * installs the tap handler, and getView then adds a long press that opens the options dialog.
 * Selection state lives in each ItemModel's mIsCheck together with the public mIsSelect flag,
 * which is set from outside.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevex.dialog.ViewDialog;
import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.utils.ReplaceTo;
import com.pelvevex.view.GroupMainView;

import java.io.File;
import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {
    private ArrayList<ItemModel> mData;
    private Activity mContext;
    RelativeLayout.LayoutParams mParams;
    /**
     * When true, rows show a check mark and taps toggle mIsCheck instead of opening items; within
     * this class it is only ever set to false.
     */
    public boolean mIsSelect = false;
    private ViewDialog mDialog;

    public void swap(ArrayList<ItemModel> data) {
        // A null list becomes an empty one, so getCount never dereferences null.
        mData = data == null ? new ArrayList<ItemModel>() : data;
        notifyDataSetChanged();
    }

    public MainAdapter(Activity context, ArrayList<ItemModel> data, ViewDialog v) {
        mIsSelect = false;
        mData = data == null ? new ArrayList<ItemModel>() : data;
        mContext = context;
        // Icon size defaults to width_height_medium_large; LARGE_ICON selects width_height_large,
        // SMALL_ICON selects width_height_medium, and any other view mode keeps the default.
        int fSize = mContext.getResources().getDimensionPixelOffset(R.dimen.width_height_medium_large);
        if (Globals.sView.equals(KeyUtils.LARGE_ICON)) {
            fSize = mContext.getResources().getDimensionPixelOffset(R.dimen.width_height_large);
        } else if (Globals.sView.equals(KeyUtils.SMALL_ICON)) {
            fSize = mContext.getResources().getDimensionPixelOffset(R.dimen.width_height_medium);
        }
        // One LayoutParams object, centred horizontally, is shared by every icon-grid row and
        // fixed at construction, so this adapter keeps that size even if Globals.sView changes
        // later.
        mParams = new RelativeLayout.LayoutParams(fSize, fSize);
        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mDialog = v;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ItemModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemModel fItem = getItem(position);
        View list;
        // LIST and DETAIL have their own builders, and any other value falls through to the icon
        // grid.
        if (Globals.sView.equals(KeyUtils.LIST)) {
            list = getList(convertView, fItem, position);
        } else if (Globals.sView.equals(KeyUtils.DETAIL)) {
            list = getDetail(convertView, fItem, position);
        } else {
            list = getIcon(convertView, fItem, position);
        }
        // Attached here rather than in the builders so that all three layouts share the options
        // dialog for the bound item.
        list.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDialog.showOptionDialog(mContext, fItem);
                // Consumes the press, so the tap's click does not also open the item.
                return true;
            }
        });
        return list;
    }

    private View getIcon(View convertView, final ItemModel fItem, final int pos) {
        GroupMainView fHolder;
        if (convertView == null) {
            fHolder = new GroupMainView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_main, null);
            fHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            fHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            fHolder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            // Applied only when the row is inflated; recycled rows keep the params they already
            // hold.
            fHolder.imgIcon.setLayoutParams(mParams);
            convertView.setTag(fHolder);
        } else {
            fHolder = (GroupMainView) convertView.getTag();
        }
        setIcon(fHolder, fItem, convertView, pos);
        return convertView;
    }


    private View getList(View convertView, final ItemModel fItem, final int pos) {
        GroupMainView fHolder;
        if (convertView == null) {
            fHolder = new GroupMainView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_main, null);
            fHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            fHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            // getDimension returns a float in pixels, which is truncated here, and the icon's XML
            // size is overridden with this square.
            int fSize = (int) mContext.getResources().getDimension(R.dimen.width_height_normal);
            ViewGroup.LayoutParams params = fHolder.imgIcon.getLayoutParams();
            params.height = fSize;
            params.width = fSize;
            fHolder.imgIcon.setLayoutParams(params);
            fHolder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            convertView.setTag(fHolder);
        } else {
            fHolder = (GroupMainView) convertView.getTag();
        }
        setIcon(fHolder, fItem, convertView, pos);
        // The touch effect is attached on every bind, for new and recycled rows alike.
        TouchEffectUtils.attach(convertView);
        return convertView;
    }


    private View getDetail(View convertView, final ItemModel fItem, final int pos) {
        GroupMainView fHolder;
        if (convertView == null) {
            fHolder = new GroupMainView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_detail_main, null);
            fHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            fHolder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
            fHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            fHolder.tvPath = (TextView) convertView.findViewById(R.id.tvPath);
            fHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            fHolder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            convertView.setTag(fHolder);
        } else {
            fHolder = (GroupMainView) convertView.getTag();
        }
        // A null entry skips binding and leaves the recycled row's earlier texts, icon and
        // handlers in place.
        if (fItem != null) {
            setIcon(fHolder, fItem, convertView, pos);
            fHolder.tvSize.setText(fItem.mSize);
            fHolder.tvDate.setText(fItem.mDate);
            fHolder.tvPath.setText(fItem.mDir);
        }
        TouchEffectUtils.attach(convertView);
        return convertView;
    }


    private void setIcon(final GroupMainView holder, final ItemModel item, View convertView, final int pos) {
        holder.tvName.setText(item.mName);
        // Reset first because picture and video rows switch to CENTER_CROP, and a recycled row
        // would otherwise keep that setting.
        holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try {
            if (item.mIsDirectory) {
                int id = R.drawable.ic_folder1;
                // Globals.sColor values 1 to 5 pick ic_folder2 to ic_folder6 (for example, 3 gives
                // ic_folder4); any other value keeps ic_folder1.
                switch (Globals.sColor) {
                    case 1:
                        id = R.drawable.ic_folder2;
                        break;
                    case 2:
                        id = R.drawable.ic_folder3;
                        break;
                    case 3:
                        id = R.drawable.ic_folder4;
                        break;
                    case 4:
                        id = R.drawable.ic_folder5;
                        break;
                    case 5:
                        id = R.drawable.ic_folder6;
                        break;
                    default:
                        break;
                }
                Drawable myIcon = mContext.getResources().getDrawable(id);
                holder.imgIcon.setImageDrawable(myIcon);
            } else {
                if (item.mType.equals(KeyUtils.PICTURES)) {
                    // Percent escapes in the built file URI are decoded before the image loader
                    // looks the file up.
                    String decodedUri = Uri.decode("file://" + item.mImageString);
                    Globals.sImageLoader.displayImage(decodedUri, holder.imgIcon, Globals.optionsNormal);
                    holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (item.mType.equals(KeyUtils.APK)) {
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(item.mDir, PackageManager.GET_ACTIVITIES);
                    packageInfo.applicationInfo.sourceDir = item.mDir;
                    packageInfo.applicationInfo.publicSourceDir = item.mDir;
                    if (packageInfo != null) {
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        Drawable icon = appInfo.loadIcon(mContext.getPackageManager());
                        holder.imgIcon.setImageDrawable(icon);
                    }
                } else if (item.mType.equals(KeyUtils.VIDEOS)) {
                    // Glide loads a thumbnail of the local video file into the icon, using the
                    // application context so the request is not tied to this activity.
                    Glide.with(mContext.getApplicationContext())
                            .load(new File(item.mDir))
                            .crossFade()
                            .into(holder.imgIcon);
                    holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.imgIcon.setImageResource(item.mImageId);
                }
            }
        } catch (Exception e) {
            // Reached on any exception thrown above while choosing the icon, for example from a
            // null mType, so the row falls back to the generic file icon.
            holder.imgIcon.setImageResource(R.drawable.ic_file);
        }
        // The check mark follows the item's stored mIsCheck on every bind, so a recycled row never
        // shows another item's selection.
        if (mIsSelect) {
            holder.imgCheck.setVisibility(View.VISIBLE);
            if (item.mIsCheck)
                holder.imgCheck.setImageResource(R.drawable.ic_check);
            else
                holder.imgCheck.setImageResource(R.drawable.ic_un_check);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and captures this holder, item and position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSelect) {
                    // In selection mode a tap flips mIsCheck and redraws only this row's mark
                    // directly, without notifyDataSetChanged.
                    holder.imgCheck.setVisibility(View.VISIBLE);
                    if (item.mIsCheck) {
                        holder.imgCheck.setImageResource(R.drawable.ic_un_check);
                        item.mIsCheck = false;
                    } else {
                        holder.imgCheck.setImageResource(R.drawable.ic_check);
                        item.mIsCheck = true;
                    }
                    mData.set(pos, item);
                } else if (item.mIsDirectory) {
                    String fPath = "";
                    // Element 0 of mPath is skipped: {"x", "sdcard", "Music"} becomes
                    // "/sdcard/Music".
                    for (int i = 1; i < item.mPath.length; i++) {
                        fPath += ("/" + item.mPath[i]);
                    }
                    ReplaceTo.mainPage(mContext, fPath);
                } else {
                    if (!Globals.sIsPickup) {
                        OpenFileUtils.open(mContext, item);
                    } else {
                        // The pickup flag is cleared first so later taps open files normally, and
                        // item.mDir is handed back through IntentUtils.backData to the activity
                        // that asked for a file.
                        Globals.sIsPickup = false;
                        IntentUtils.backData(Globals.getInstance().mPickActivity, item.mDir);
                        // From API 16, finishAffinity closes this activity and those below it in
                        // the task that share its affinity; older versions end the whole process
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mContext.finishAffinity();
                        } else {
                            System.exit(0);
                        }
                        // Drops the stored reference to the requesting activity once the result
                        // has been sent.
                        Globals.getInstance().mPickActivity = null;
                    }
                }
            }
        });
    }
}
