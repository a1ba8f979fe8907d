/*
 * Builds three themed dialogs without a title bar for browsing files. One picks how items are
 * displayed, one lists actions on a single item, and one shows an item's properties. Each choice
 * is reported by calling the inherited sendEvent with a two-element String array, after which the
 * dialog dismisses itself. The first element is a KeyUtils action or view key, and the second is
 * the chosen display mode or the item's path. The properties dialog reads picture size, video
 * resolution or music tags straight from the file. For both item dialogs, setIcon picks the header
 * image: a folder drawable, a picture loaded through the shared Globals image loader, an APK's own
 * icon, or the item's resource id.
 */
package com.pelvevex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevex.explorer.R;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.model.ItemModel;
import com.pelvevex.utils.Globals;
import com.pelvevex.utils.KeyUtils;

/**
 * Each show method builds a new Dialog and wires its rows to sendEvent, so nothing is kept on this
 * object between calls.
 */
public class ViewDialog extends InterfaceUtils {

    /**
     * Show the View Dialog.
     */
    public void showViewDialog(Context context) {
        // All three dialogs use the same setup: the custom theme, no title bar, and closing on a
        // tap outside, which sends no event.
        final Dialog dialog = new Dialog(context, R.style.CustomThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_view_dialog);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout rlLargeIcon = (RelativeLayout) dialog.findViewById(R.id.rlLargeIcon);
        RelativeLayout rlMediumIcon = (RelativeLayout) dialog.findViewById(R.id.rlMediumIcon);
        RelativeLayout rlSmallIcon = (RelativeLayout) dialog.findViewById(R.id.rlSmallIcon);
        RelativeLayout rlList = (RelativeLayout) dialog.findViewById(R.id.rlList);
        RelativeLayout rlDetail = (RelativeLayout) dialog.findViewById(R.id.rlDetail);

        rlLargeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five rows send VIEW as the first element, so a listener tells the choices
                // apart only by the second element, the layout key.
                String[] fData = {KeyUtils.VIEW,KeyUtils.LARGE_ICON};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        rlMediumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.VIEW,KeyUtils.MEDIUM_ICON};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        rlSmallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.VIEW,KeyUtils.SMALL_ICON};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        rlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.VIEW,KeyUtils.LIST};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.VIEW,KeyUtils.DETAIL};
                sendEvent(fData);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Show the Option Dialog.
     */
    public void showOptionDialog(Context context, final ItemModel item) {
        final Dialog dialog = new Dialog(context, R.style.CustomThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_option_dialog);
        dialog.setCanceledOnTouchOutside(true);
        ImageView imgDialog = (ImageView) dialog.findViewById(R.id.imgDialog);
        TextView tvOpenWith = (TextView) dialog.findViewById(R.id.tvOpenWith);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvCopy = (TextView) dialog.findViewById(R.id.tvCopy);
        TextView tvCut = (TextView) dialog.findViewById(R.id.tvCut);
        TextView tvDelete = (TextView) dialog.findViewById(R.id.tvDelete);
        TextView tvRename = (TextView) dialog.findViewById(R.id.tvRename);
        TextView tvAddToFavorite = (TextView) dialog.findViewById(R.id.tvAddToFavorite);
        TextView tvAddToDesktop = (TextView) dialog.findViewById(R.id.tvAddToDesktop);
        TextView tvExtractTo = (TextView) dialog.findViewById(R.id.tvExtractTo);
        TextView tvZipTo = (TextView) dialog.findViewById(R.id.tvZipTo);
        TextView tvShare = (TextView) dialog.findViewById(R.id.tvShare);
        TextView tvProperties = (TextView) dialog.findViewById(R.id.tvProperties);
        RelativeLayout rlExtractTo = (RelativeLayout) dialog.findViewById(R.id.rlExtractTo);

        tvTitle.setText(item.mName);
        // setIcon reads mIsDirectory, mType, mImageString, mDir or mImageId, depending on the kind
        // of item.
        setIcon(context.getApplicationContext(), imgDialog, item);

        // The Extract To row is made visible only for zip and APK items. For any other type,
        // including a null one, its visibility stays as the layout sets it.
        if (item.mType != null && (item.mType.equals(KeyUtils.ZIP) || item.mType.equals(KeyUtils.APK))) {
            rlExtractTo.setVisibility(View.VISIBLE);
        }

        tvOpenWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every action row pairs its key with item.mDir, so the receiver works from the
                // path rather than from the ItemModel itself.
                String[] fData = {KeyUtils.OPEN_WITH,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.COPY,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.CUT,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.DELETE,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.RENAME,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvAddToFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.ADD_TO_FAVORITE,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvAddToDesktop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.ADD_TO_DESKTOP,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvExtractTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.EXTRAC_TO,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvZipTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Zip To row uses the ZIP type key as its action key, the same constant the
                // extract check compares mType against.
                String[] fData = {KeyUtils.ZIP,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvProperties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.PROPERTIES,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] fData = {KeyUtils.SHARE,item.mDir};
                sendEvent(fData);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Show the Properties Dialog.
     */
    public void showPropertiesDialog(Context context, final ItemModel item) {
        final Dialog dialog = new Dialog(context, R.style.CustomThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_properties_dialog);
        dialog.setCanceledOnTouchOutside(true);
        ImageView imgDialog = (ImageView) dialog.findViewById(R.id.imgDialog);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvType = (TextView) dialog.findViewById(R.id.tvType);
        TextView tvPath = (TextView) dialog.findViewById(R.id.tvPath);
        TextView tvSize = (TextView) dialog.findViewById(R.id.tvSize);
        TextView tvCreated = (TextView) dialog.findViewById(R.id.tvCreated);
        TextView tvModified = (TextView) dialog.findViewById(R.id.tvModified);
        TextView tvOK = (TextView) dialog.findViewById(R.id.tvOK);
        TextView tvDetailTitle = (TextView) dialog.findViewById(R.id.tvDetailTitle);
        TextView tvDetail = (TextView) dialog.findViewById(R.id.tvDetail);

        tvTitle.setText(item.mName);
        // A null or NONE type falls to the else branch. Any other type besides pictures, videos
        // and music leaves the detail rows as the layout sets them.
        if (item.mType != null && !item.mType.equals(KeyUtils.NONE)) {
            if (item.mType.equals(KeyUtils.PICTURES) || item.mType.equals(KeyUtils.VIDEOS)) {
                int width = 0;
                int height = 0;
                try {
                    if (item.mType.equals(KeyUtils.PICTURES)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile only reads the image header and
                        // fills outWidth and outHeight without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(item.mDir, options);
                        width = options.outWidth;
                        height = options.outHeight;
                    } else if (item.mType.equals(KeyUtils.VIDEOS)) {
                        MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                        metaRetriver.setDataSource(item.mDir);
                        // The width and height keys exist only from Ice Cream Sandwich on. On
                        // older releases both values stay 0 and the dialog shows 0x0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                            // extractMetadata returns null when the file lacks the tag, and
                            // parseInt then throws. The catch below then skips setting the Res
                            // row.
                            width = Integer.parseInt(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            height = Integer.parseInt(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        }
                        metaRetriver.release();
                    }
                    tvDetailTitle.setText("Res:");
                    // An image 1920 pixels wide and 1080 high shows Res: 1920x1080.
                    tvDetail.setText(width + "x" + height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.mType.equals(KeyUtils.MUSIC)) {
                String fDetails = "";
                try {
                    MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                    metaRetriver.setDataSource(item.mDir);
                    // A tag the file lacks comes back null and is concatenated as the text null.
                    fDetails += "Title: " + metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    fDetails += "\nAlbum: " + metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    fDetails += "\nArtist: " + metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    fDetails += "\nGenre: " + metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                    metaRetriver.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set even when reading fails. In that case the detail holds only the lines built
                // before the failure, or nothing.
                tvDetailTitle.setText("Details:");
                tvDetail.setText(fDetails);
            }
        } else {
            // Writes the type onto the caller's item, so the change outlasts this dialog. It also
            // gives setIcon below a non-null type to compare.
            if (item.mIsDirectory) {
                item.mType = "Folder";
            } else {
                item.mType = "File";
            }
        }

        tvType.setText(item.mType);
        tvPath.setText(item.mDir);
        // Size and both dates are shown as the strings already stored on the item.
        tvSize.setText(item.mSize);
        tvCreated.setText(item.mDate);
        tvModified.setText(item.mModified);
        setIcon(context.getApplicationContext(), imgDialog, item);

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Directories take priority over any type, then pictures, then APKs. Every other file uses its
     * drawable resource id mImageId.
     */
    private void setIcon(Context context, ImageView imageView, ItemModel item) {
        if (item.mIsDirectory) {
            Drawable myIcon = context.getResources().getDrawable(R.drawable.ic_folder1);
            imageView.setImageDrawable(myIcon);
        } else {
            if (item.mType.equals(KeyUtils.PICTURES)) {
                String decodedUri = Uri.decode("file://" + item.mImageString);
                Globals.sImageLoader.displayImage(decodedUri, imageView,
                        Globals.optionsNormal);
            } else if (item.mType.equals(KeyUtils.APK)) {
                // getPackageArchiveInfo parses the APK file itself and returns null when it cannot
                // be read as a package.
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(item.mDir,
                                PackageManager.GET_ACTIVITIES);
                // When parsing fails, the image view keeps whatever the layout shows.
                if (packageInfo != null) {
                    // Pointing both source paths at the archive lets loadIcon read the icon from
                    // the uninstalled APK's own resources.
                    packageInfo.applicationInfo.sourceDir = item.mDir;
                    packageInfo.applicationInfo.publicSourceDir = item.mDir;
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    Drawable icon = appInfo
                            .loadIcon(context.getPackageManager());
                    imageView.setImageDrawable(icon);
                }
            } else {
                imageView.setImageResource(item.mImageId);
            }
        }
    }
}
