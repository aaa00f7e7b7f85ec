/*
 * Captures views as bitmaps and stacks them into one tall image. Each child of a LinearLayout, or
 * of the LinearLayout children of a ScrollView, is drawn into its own bitmap, and toConformBitmap
 * then stacks those bitmaps top to bottom below the container's top padding, centred horizontally.
 * Every bitmap made along the way, including each final image, is registered in the shared
 * recycleBitmapLists, so recycleShotBitmap can release a whole set of captures in one call. The
 * static bitmapList is rebuilt by each capture call and then passed to toConformBitmap.
 */
package com.ixnotix.weread.utils.shot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.manager.BitmapManager;

import java.util.ArrayList;

/**
 * 把一个View的对象转换成bitmap
 */
public class ScreenshotUtil {
    /**
     * Scratch list of per-child bitmaps for the capture in progress; it is replaced at the start
     * of each ScrollView or LinearLayout capture.
     */
    private static ArrayList<Bitmap> bitmapList;
    /**
     * Every bitmap this class creates accumulates here, without duplicates, until
     * recycleShotBitmap is called; being public and static, it is shared by all callers and all
     * captures.
     */
    public static ArrayList<Bitmap> recycleBitmapLists = new ArrayList<Bitmap>();
    /**
     * 获取scrollview的截屏
     * @param scrollView
     * @return
     */
    public static Bitmap getBitmapByScrollView(ScrollView scrollView){
        // Only direct children that are LinearLayouts are split into their own children; any other
        // direct child is not captured, though it still gets the white background below.
        bitmapList = new ArrayList<Bitmap>();
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            if(scrollView.getChildAt(i) instanceof LinearLayout){
                LinearLayout scrollChild = (LinearLayout) scrollView.getChildAt(i);
                for (int j = 0; j < scrollChild.getChildCount(); j++) {
                    // A child with zero width or height yields null here; the null is still added,
                    // and toConformBitmap counts it as zero height and skips drawing it.
                    Bitmap viewBitmap = getBitmapByView(scrollChild.getChildAt(j));
                    bitmapList.add(viewBitmap);
                    // The white background is set only after the child has been drawn, so this
                    // capture keeps its original look; the change shows only on later draws of the
                    // live view.
                    scrollChild.getChildAt(j).setBackgroundResource(android.R.color.white);
                    add2Recycle(viewBitmap);
                }
            }

            scrollView.getChildAt(i).setBackgroundResource(android.R.color.white);
        }
        scrollView.setBackgroundColor(Color.WHITE);
        // The result's width is taken from the ScrollView itself, not from the children.
        Bitmap bitmap = toConformBitmap(bitmapList, scrollView);
        add2Recycle(bitmap);
        return bitmap;

    }

    /**
     * Same steps as getBitmapByScrollView, but the given LinearLayout's own children are the
     * slices, and its width and padding frame the result.
     */
    public static Bitmap getBitmapByLinearView(LinearLayout linear){
        bitmapList = new ArrayList<Bitmap>();
        for (int j = 0; j < linear.getChildCount(); j++) {
            Bitmap viewBitmap = getBitmapByView(linear.getChildAt(j));
            bitmapList.add(viewBitmap);
            linear.getChildAt(j).setBackgroundResource(android.R.color.white);
            add2Recycle(viewBitmap);
        }

        linear.setBackgroundColor(Color.WHITE);
        Bitmap bitmap = toConformBitmap(bitmapList, linear);
        add2Recycle(bitmap);
        return bitmap;
    }
    /**
     * 获取一个 View 的缓存视图
     *
     */
    public static Bitmap getBitmapByView(View view) {
        Bitmap bitmap = null;
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so such views give null instead.
        if(view != null && view.getWidth() > 0 && view.getHeight() > 0){
            bitmap =  Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // view.draw paints the view and its children, as they are right now, into the bitmap
            // starting from the view's own top-left corner.
            view.draw(canvas);

            add2Recycle(bitmap);
        }
        return bitmap;

    }

    /**
     *
     * @param list
     * @return 将图片集合转换为适应scrollview的拼图
     */
    public static Bitmap toConformBitmap(ArrayList<Bitmap> list, ScrollView scrollView) {
        GlobalHelper.logD("screenshot_toConformBitmap_scrollView_padding:padding_top:"+scrollView.getPaddingTop()+"___padding_left:"+scrollView.getPaddingLeft());
        Bitmap result = null;
        int h = 0;
        int allHight = 0;
        // An empty list yields null without creating a bitmap.
        if(list.size()>0){
            for (Bitmap bitmap : list) {
                allHight = (bitmap == null ? 0 : bitmap.getHeight()) + allHight;
            }
            // Example: slices 200 and 300 px high, with 20 px top and 10 px bottom padding, give a
            // 530 px result; the slices are drawn at y=20 and y=220.
            allHight = allHight+scrollView.getPaddingTop()+scrollView.getPaddingBottom();
            // The padding bands stay transparent, because an ARGB_8888 bitmap starts fully
            // transparent and only the slices are drawn into it; left and right padding are not
            // applied, since slices are centred instead.
            result = Bitmap.createBitmap(scrollView.getWidth(), allHight, Bitmap.Config.ARGB_8888);
            Canvas cv = (result == null ? null : new Canvas(result));

            h = h + scrollView.getPaddingTop();
            for (int i = 0; i < list.size(); i++) {
                Bitmap newBitmap = list.get(i);
                if(newBitmap != null){
                    if(cv != null) {
                        // Centring example: a 1000 px slice on a 1080 px ScrollView starts at
                        // x=40, while a slice wider than the view gets a negative x and is clipped
                        // on both sides.
                        cv.drawBitmap(newBitmap, (scrollView.getWidth() - newBitmap.getWidth())/2, h,
                                null);
                    }

                    h += newBitmap.getHeight();
                    cv.save(Canvas.ALL_SAVE_FLAG);
                    cv.restore();
                    // Registering the slice again has no effect, because add2Recycle skips bitmaps
                    // already in the list.
                    add2Recycle(newBitmap);
                }
            }
        }
        add2Recycle(result);

        return result;
    }

    /**
     *
     * @param list
     * @return 将图片集合转换为适应LinearLayout的拼图
     */
    public static Bitmap toConformBitmap(ArrayList<Bitmap> list, LinearLayout linear) {
        GlobalHelper.logD("screenshot_toConformBitmap_scrollView_padding:padding_top:"+linear.getPaddingTop()+"___padding_left:"+linear.getPaddingLeft());
        Bitmap result = null;
        int h = 0;
        int allHight = 0;
        // Same stacking as the ScrollView overload: heights are summed with the LinearLayout's
        // vertical padding, and each slice is centred on its width.
        if(list.size()>0){
            for (Bitmap bitmap : list) {
                allHight = (bitmap == null ? 0 : bitmap.getHeight()) + allHight;
            }
            allHight = allHight+linear.getPaddingTop()+linear.getPaddingBottom();
            result = Bitmap.createBitmap(linear.getWidth(), allHight, Bitmap.Config.ARGB_8888);
            Canvas cv = (result == null ? null : new Canvas(result));

            h = h + linear.getPaddingTop();
            for (int i = 0; i < list.size(); i++) {
                Bitmap newBitmap = list.get(i);
                if(newBitmap != null){
                    if(cv != null) {
                        cv.drawBitmap(newBitmap, (linear.getWidth() - newBitmap.getWidth())/2, h,
                                null);
                    }
                    h += newBitmap.getHeight();
                    cv.save(Canvas.ALL_SAVE_FLAG);
                    cv.restore();
                    add2Recycle(newBitmap);
                }
            }
        }
        add2Recycle(result);

        return result;
    }

    /**
     * Stacks two bitmaps vertically into a new one; if only one is non-null, that one is returned
     * as is and not registered, and two nulls give null.
     */
    public static Bitmap toConformBitmap(Bitmap top, Bitmap bottom) {
        if (top == null && bottom != null) {
            return bottom;
        }
        else if (top != null && bottom == null) {
            return top;
        }
        else if (top == null && bottom == null) {
            return null;
        }
        // Example: an 800x300 top and a 1000x200 bottom give a 1000x500 bitmap, with top drawn at
        // x=100, y=0 and bottom at x=0, y=300.
        int width = Math.max(top.getWidth(), bottom.getWidth()); // 取最大的宽
        int height = top.getHeight() + bottom.getHeight();       // 拼图的高，是两个图片高的和

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = (bitmap == null ? null : new Canvas(bitmap));

        // bottom is drawn directly below top, and both are centred within the wider of the two
        // widths.
        cv.drawBitmap(top, (width - top.getWidth())/2, 0, null);

        cv.drawBitmap(bottom, (width - bottom.getWidth())/2, top.getHeight(), null);

        add2Recycle(bitmap);
        return bitmap;
    }

    /**
     * Deduplicates with ArrayList.contains, so a bitmap registered by getBitmapByView, again by
     * the capture loop and again by toConformBitmap is stored only once.
     */
    private static void add2Recycle(Bitmap bitmap){
        if(!recycleBitmapLists.contains(bitmap)) {
            recycleBitmapLists.add(bitmap);
            GlobalHelper.logD(ScreenshotUtil.class, "add2Recycle_recycleBitmapLists_size:" + recycleBitmapLists.size());
        }
    }

    /**
     * 释放所有截屏bitmap
     */
    public static void recycleShotBitmap(){
        // Passes the whole accumulated list to BitmapManager.recycleAll, including the final
        // stitched images already handed back to callers.
        BitmapManager.recycleAll(recycleBitmapLists);
    }

}
