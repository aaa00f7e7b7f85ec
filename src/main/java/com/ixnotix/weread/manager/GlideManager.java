/*
 * Wraps Glide image loads into ImageViews and records each target view in a shared static list, so
 * pending loads can be cancelled in bulk. Each public load method first returns early when the
 * view's Activity is finishing. It then starts the Glide request and registers the view through
 * addLoadImageView. clearLoadImage cancels the request on every recorded view and empties the
 * list, for example before another category is shown.
 */
package com.ixnotix.weread.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.engine.view.GlideTransform;
import com.ixnotix.weread.R;
import com.ixnotix.weread.global.GlobalHelper;

import java.util.ArrayList;
import java.util.List;

public class GlideManager {

    /**
     * Holds views that had a load started since the last clearLoadImage. Each view appears once.
     */
    public static ArrayList<ImageView> glideImgViewList = new ArrayList<ImageView>();
    public static ArrayList<ImageView> glideImgViewNeedClearList = new ArrayList<ImageView>();

    /**
     * Chooses between a plain drawable load and a forced Bitmap load through
     * BitmapImageViewTarget.
     */
    private static boolean isGlideAsBitmap = false;

    public static void glideImage(final ImageView ivimg, String imgUrl) {
        // The view's Context is cast to Activity, so a view created with any other Context throws
        // ClassCastException here.
        if (((Activity) ivimg.getContext()).isFinishing()) {
            return;
        }
        if (!isGlideAsBitmap) {
            GlobalHelper.logD("loadImage url: " + imgUrl);
            Glide.with(ivimg.getContext())
                    .load(imgUrl)
                    .placeholder(R.color.image_next_default)
                    .centerCrop()
                    .into(ivimg);
        } else {
            Glide.with(ivimg.getContext())
                    .load(imgUrl)
                    .asBitmap()   //强制Glide返回一个Bitmap对象
                    .placeholder(R.color.image_next_default)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(ivimg) {
                        // Puts the decoded Bitmap straight into the view.
                        @Override
                        protected void setResource(Bitmap resource) {
                            ivimg.setImageBitmap(resource);
                        }
                    });
        }
        addLoadImageView(ivimg);
    }

    public static void glideImage(final ImageView ivimg, String imgUrl, int errorResImg) {
        if (((Activity) ivimg.getContext()).isFinishing()) {
            return;
        }
        GlobalHelper.logD("loadImage url: " + imgUrl);
        if (!isGlideAsBitmap) {
            // errorResImg is used as the placeholder shown while the image loads.
            Glide.with(ivimg.getContext())
                    .load(imgUrl)
                    .placeholder(errorResImg)
                    .centerCrop()
                    .into(ivimg);
        } else {
            Glide.with(ivimg.getContext())
                    .load(imgUrl)
                    .asBitmap()   //强制Glide返回一个Bitmap对象
                    .placeholder(R.color.image_next_default)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(ivimg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            ivimg.setImageBitmap(resource);
                        }
                    });
        }
        addLoadImageView(ivimg);
    }

    public static void glideCircleImage(final ImageView ivimg, String imgUrl, int errorRes) {
        if (((Activity) ivimg.getContext()).isFinishing()) {
            return;
        }
        GlobalHelper.logD("loadImage url: " + imgUrl);
        // GlideTransform is applied to the loaded image, which cross-fades in when it arrives.
        Glide.with(ivimg.getContext())
                .load(imgUrl)
                .transform(new GlideTransform(ivimg.getContext()))
                .placeholder(errorRes)
                .crossFade()
                .into(ivimg);
        addLoadImageView(ivimg);
    }

    public static void glideCircleImage(final ImageView ivimg, int imgRes, int errorRes) {
        if (((Activity) ivimg.getContext()).isFinishing()) {
            return;
        }
        // Same flow as the URL overload, but loads a resource id.
        Glide.with(ivimg.getContext())
                .load(imgRes)
                .transform(new GlideTransform(ivimg.getContext()))
                .placeholder(errorRes)
                .crossFade()
                .into(ivimg);
        addLoadImageView(ivimg);
    }

    /**
     * 未加载完毕的图片，管理当前GridImageView，当之后加载其他分类时，释放本分类中未加载完毕的图片释放。
     *
     * @param iv
     */
    public static void addLoadImageView(ImageView iv) {
        // contains relies on equals, which for views is identity, so binding the same view again
        // does not grow the list.
        if (!glideImgViewList.contains(iv)) {
            glideImgViewList.add(iv);
        }
    }

    // 加载完毕，从列表中删除
    public static void clearLoadImage() {
        // Clear未全部加载完毕的图片
        for (int i = glideImgViewList.size() - 1; i >= 0; i--) {
            // Null entries are skipped. Glide.clear cancels any pending request on the view.
            if (glideImgViewList.get(i) != null) {
                Glide.clear(glideImgViewList.get(i));
            }
        }
        // Emptied after cancelling, so the next category starts with a fresh list.
        glideImgViewList.clear();
    }

    /**
     * 清除图片缓存
     *
     * @param list
     */
    public static void clear(List<ImageView> list) {
        // Cancels the load on each non-null view, then empties the given list itself.
        for (int i = 0; i < list.size(); i++) {
            ImageView dView = list.get(i);
            if (dView != null) {
                Glide.clear(dView);
            }
        }
        list.clear();
    }

    private static void clear(ImageView imageView) {
        if (imageView != null) {
            Glide.clear(imageView);
            GlobalHelper.logD(GlideManager.class, "Clear imageView item:" + imageView.getId() + "__glideImgViewList_Size=" + glideImgViewList.size());
        }
    }

    private static void clearListNeedTo() {
        clear(glideImgViewNeedClearList);
    }
}
