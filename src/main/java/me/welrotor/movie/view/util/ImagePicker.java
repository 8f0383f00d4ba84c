/*
 * Lets a BaseActivity get an image from the camera or the gallery, optionally cropped, and keeps
 * the result in a temporary file. showPickerMenu shows ImagePickerDialog, whose buttons call
 * openCamera or openAlbum. Each of these starts an activity for result, and the host activity must
 * pass its results on to readImage. When a clip size is set, readImage launches a crop step that
 * writes into the same file, and it reports RESULT_WAIT until the crop result arrives.
 * getImageFile and getBitmap then read the outcome.
 */
package me.welrotor.movie.view.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.evsavo.view.image.BitmapUtil;

import java.io.File;

import me.welrotor.movie.R;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.util.ReqCode;
import me.welrotor.movie.view.pub.activity.BaseActivity;

public class ImagePicker implements DialogInterface.OnCancelListener
{
    /**
     * Return codes of readImage; RESULT_WAIT means a crop activity was started and its result is
     * still to come.
     */
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_FINISH = 1;
    public static final int RESULT_WAIT = 2;
    public static final int RESULT_UNKNOW = -1;

    /**
     * When set, camera and album results go through the crop activity instead of being saved
     * directly.
     */
    private BitmapUtil.Size clipSize = null;
    /**
     * Passed to BitmapUtil.getBitmap when an uncropped result is decoded; it defaults to the
     * header_size integer resource.
     */
    private int maxLen = 0;
    /**
     * Decoded bitmap of the current result; it is cleared whenever a new pick starts, so getBitmap
     * does not return an image from an earlier pick.
     */
    private Bitmap cache = null;

    private onCancelListener onCancelListener;
    private BaseActivity activity;
    private File imageFile;
    private ImagePickerDialog selector;
    private Object tag;

    public ImagePicker(BaseActivity activity)
    {
        this.activity = activity;
        maxLen = activity.getInt(R.integer.header_size);
    }

    public onCancelListener getOnCancelListener()
    {
        return onCancelListener;
    }

    public void setOnCancelListener(onCancelListener onCancelListener)
    {
        this.onCancelListener = onCancelListener;
    }

    public void setMaxLen(int maxLen)
    {
        this.maxLen = maxLen;
    }

    public void setClipSize(BitmapUtil.Size clipSize)
    {
        this.clipSize = clipSize;
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    public <X> X getTag()
    {
        return (X) tag;
    }

    //打开相机拍照获得图片
    public void openCamera()
    {
        // A new temp file for each pick; the camera writes its photo here through EXTRA_OUTPUT,
        // and later steps overwrite it with the scaled or cropped result.
        imageFile = FileManager.createImgTempFile();
        cache = null;
        Intent intent = null;
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        activity.startActivityForResult(intent, ReqCode.get(R.integer.req_img_camera));
    }

    //打开系统图片集合获得图片
    public void openAlbum()
    {
        imageFile = FileManager.createImgTempFile();
        cache = null;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, ReqCode.get(R.integer.req_img_album));
    }

    //在结果中处理图片
    public int readImage(int reqCode, int resultCode, Intent data)
    {
        boolean finish = false;

        int rsCode = RESULT_UNKNOW;
        if (resultCode == Activity.RESULT_OK)
        { //获取照相结束返回的数据
            if (reqCode == ReqCode.get(R.integer.req_img_camera))
            {
                finish = onCameraResult(data);
            } else if (reqCode == ReqCode.get(R.integer.req_img_album))
            {
                finish = onAlbumResult(data);
            } else if (reqCode == ReqCode.get(R.integer.req_img_clip))
            {
                finish = true;
            } else
            {
                // This line is reached only on RESULT_OK; a non-OK result is reported as CANCELED
                // whatever its request code.
                return RESULT_UNKNOW;
            }

            // Trace: a camera result with no clip size gives FINISH if the save succeeds and
            // CANCELED if it fails. With a clip size the crop was launched and finish stays false,
            // which gives WAIT.
            rsCode = (finish ? RESULT_FINISH : (clipSize == null ? RESULT_CANCELED : RESULT_WAIT));
        } else
        {
            rsCode = RESULT_CANCELED;
        }

        return rsCode;
    }

    public File getImageFile()
    {
        return imageFile;
    }

    public Bitmap getBitmap()
    {
        // Decodes imageFile on first use, without the maxLen argument, and caches it; after a
        // direct save the cache is already filled.
        return cache != null ? cache : (cache = BitmapUtil.getBitmap(imageFile));
    }

    //=============================================read data=============================
    private boolean onCameraResult(Intent data)
    {
        boolean ok = false;

        if (clipSize == null)
        {
            ok = saveCameraResult(data);
        } else
        {
            // The camera already wrote to imageFile, so the crop reads from it and writes back
            // into the same file.
            Uri uri = Uri.fromFile(imageFile);
            cropImageUri(uri, clipSize);
        }

        return ok;
    }

    private boolean onAlbumResult(Intent data)
    {
        boolean ok = false;

        if (clipSize == null)
        {
            ok = saveAlbumResult(data);
        } else
        {
            Uri uri = data.getData();

            if (uri != null)
            {
                cropImageUri(uri, clipSize);
            }
        }

        return ok;
    }

    private boolean saveCameraResult(Intent data)
    {
        cache = BitmapUtil.getBitmap(imageFile, maxLen);
        boolean ok = BitmapUtil.saveBitmap(cache, imageFile);
        return ok;
    }

    private boolean saveAlbumResult(Intent data)
    {
        Uri uri = data.getData();

        boolean ok = false;

        if (uri != null)
        {
            ContentResolver resolver = activity.getContentResolver();
            Cursor cursor = null;

            try
            {
                // A file-path URI is used directly. Otherwise the content provider is queried and
                // the data column of the first row is taken as the path.
                File src = new File(uri.getPath());
                if (!src.exists())
                {
                    // Reads the DATA column of the first row; an empty result throws, and the
                    // catch turns that into a false return.
                    cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    cursor.moveToFirst();
                    String srcStr = cursor.getString(0);
                    src = new File(srcStr);
                }

                cache = BitmapUtil.getBitmap(src, maxLen);
                // The save result is ignored here; ok becomes true once decoding and the save call
                // return without throwing.
                BitmapUtil.saveBitmap(cache, imageFile);
                ok = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                try
                {
                    // The empty catch also absorbs the case where no query ran and cursor is still
                    // null.
                    cursor.close();
                } catch (Exception e)
                {
                }
            }
        }

        return ok;
    }

    private void cropImageUri(Uri uri, BitmapUtil.Size size)
    {
        // Aspect and output are both set from size, so a 200 by 200 size gives a square crop box
        // and a 200 by 200 image.
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        //是否可剪裁
        intent.putExtra("crop", "true");
        //方框的宽高比例
        intent.putExtra("aspectX", size.width);
        intent.putExtra("aspectY", size.height);
        //图片截取的宽高
        intent.putExtra("outputX", size.width);
        intent.putExtra("outputY", size.height);
        //是否按比例保留
        intent.putExtra("scale", true);
        //拍摄的数据保存至指定的Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        //是否在intent中返回数据
        intent.putExtra("return-data", false); //是否返回bitmap对象
        //输出的图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //关闭人脸识别
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, ReqCode.get(R.integer.req_img_clip));
    }

    //=========================================popup menu========================================
    @Deprecated
    public void showPickerMenu(View v)
    {
        showPickerMenu();
    }

    public void showPickerMenu()
    {
        // Only one picker dialog is kept: any previous one is dismissed before a new one is
        // created.
        if (selector != null)
        {
            selector.dismiss();
            selector = null;
        }

        selector = new ImagePickerDialog(activity, this);
        // This picker hears dialog cancels, forwards them to its own listener and then drops the
        // dialog reference.
        selector.setOnCancelListener(this);
        selector.show(activity.getFragmentManager());
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (onCancelListener != null)
        {
            onCancelListener.onCancel(this);
        }

        selector = null;
    }

    public interface onCancelListener
    {
        void onCancel(ImagePicker picker);
    }

}
