/*
 * Shows a draggable floating icon over an Activity's content view. show() loads image resources,
 * builds a transparent full-screen FrameLayout tagged for later removal, and puts an
 * ArcTextImageView inside it; once the root has a size, the icon is parked half off the right
 * edge. The container's touch listener checks each touch against a cached screen rectangle of the
 * icon, moves the icon while dragging, passes short taps to the click listener, and on release
 * calls attachToSide(). attachToSide() animates the icon half off the nearer edge, shrunk, tilted
 * and half transparent. Arc text settings made before show() are held in pending fields and
 * applied when the view is created; after show() they go straight to the view. destroy() detaches
 * the container and makes later show(), switchImage() and expand() calls do nothing.
 */
package com.dornelia.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.decrypt_string;

/**
 * Panda 悬浮默认实现：
 * - 子视图 ArcTextImageView 随 Panda 一起拖动
 * - 吸边透明度 0.5，贴边动画时长 250ms
 * - 支持通过 {@link #switchImage(int)} 在 show() 后切换 Panda 图片类型（0 或 1）
 */
public class PandaFloatHelper {

    private final Activity activity;
    private final int viewSizeDp = 60;
    /**
     * Pixel size of the icon, computed from viewSizeDp in show(); it stays 0 until then, so
     * clamping and hit boxes only make sense after show().
     */
    private int viewSizePx;

    /**
     * Raw (screen) coordinates of the previous MOVE event; each drag step moves the icon by the
     * difference from these.
     */
    private float lastRawX, lastRawY;
    /**
     * Raw coordinates of the DOWN that started the gesture, used both for drag detection and for
     * the click distance on release.
     */
    private float downRawX, downRawY;
    /**
     * Pixel threshold for both drag start (per axis, during MOVE) and click (straight-line
     * distance, on UP).
     */
    private static final float CLICK_MAX_OFFSET = 15f;
    private static final String CONTAINER_TAG = "panda_float_container";
    private boolean isDrag;
    /**
     * True only between a DOWN that hit the icon and the matching UP or CANCEL; MOVE and UP events
     * are ignored while it is false.
     */
    private boolean isTouchingPanda = false;

    private boolean isAttachedToSide = false;
    /**
     * Side marker compared against decoded strings in setArcSweepDeg() and switchImage() to choose
     * the arc range and the side image; attachToSide() and the first layout pass overwrite it.
     */
    private String currentSide = decrypt_string.decrypt(new int[]{56201, 251, 224, 238, 225, 253});

    private static final float SIDE_ALPHA = 0.5f;
    private static final float NORMAL_ALPHA = 1.0f;

    private static final float SIDE_ROTATION_ANGLE = 50f;

    /**
     * Starts at -1 so the first switchImage() call never matches and always loads images.
     */
    private int currentImageType = -1;
    private int normalResId = 0;
    private int leftSideResId = 0;
    private int rightSideResId = 0;

    private Runnable clickListener;

    private ViewGroup rootView;
    private FrameLayout touchContainer;
    private ArcTextImageView ivPanda;

    private Animator animator;
    private boolean isDestroyed = false;
    private int realScreenWidth = 0;
    private int realScreenHeight = 0;
    /**
     * Screen-space bounds of the icon, filled by updatePandaLocationCache() and compared with raw
     * touch coordinates on DOWN.
     */
    private float pandaLeft, pandaTop, pandaRight, pandaBottom;
    private boolean hasLocationCache = false;

    // ===== ArcTextImageView 配置（默认值） =====
    private String pendingArcText = null;
    /**
     * A value of -1 means no style was set; show() applies size, colour and radius together only
     * when this is positive.
     */
    private float  pendingTextSizePx = -1f;
    private int    pendingTextColor  = 0;
    private float  pendingRadiusRatio = -1f;
    private boolean pendingHeadToCenter = false;
    private boolean pendingKeepUpright  = false;
    /**
     * Default sweep; with the 270 start used for the right side, -180 draws the arc in the
     * negative direction.
     */
    private float   arcSweepDeg = -180f;

    public PandaFloatHelper(Activity activity) {
        this.activity = activity;
        updateRealScreenSize();
    }

    public void setOnPandaClickListener(Runnable listener) {
        this.clickListener = listener;
    }

    // ===== ArcTextImageView 外部配置 =====
    public void setArcText(String text) {
        // Kept even when the view exists so that a later rebuild in show() applies it again.
        this.pendingArcText = text;
        if (ivPanda != null) {
            ivPanda.setArcText(text);
        }
    }

    public void setArcTextStyle(float textSizePx, int textColor, float radiusRatio) {
        this.pendingTextSizePx = textSizePx;
        this.pendingTextColor  = textColor;
        this.pendingRadiusRatio = radiusRatio;
        if (ivPanda != null) {
            ivPanda.setTextSizePx(textSizePx);
            ivPanda.setTextColorInt(textColor);
            ivPanda.setRadiusRatio(radiusRatio);
        }
    }

    public void setArcTextHeadToCenter(boolean headToCenter) {
        this.pendingHeadToCenter = headToCenter;
        if (ivPanda != null) {
            ivPanda.setHeadToCenter(headToCenter);
        }
    }

    public void setArcTextKeepUpright(boolean keepUpright) {
        this.pendingKeepUpright = keepUpright;
        if (ivPanda != null) {
            ivPanda.setKeepUpright(keepUpright);
        }
    }

    /**
     * Not stored in a pending field, so a call made before show() has no effect on the view
     * created later.
     */
    public void setArcTextShadowEnabled(boolean enabled) {
        if (ivPanda != null) {
            ivPanda.setArcTextShadowEnabled(enabled);
        }
    }

    public void setArcSweepDeg(float sweepDeg) {
        this.arcSweepDeg = sweepDeg;
        if (ivPanda != null) {
            // When currentSide equals the decoded marker, the arc starts at -90 with the absolute
            // sweep; otherwise it starts at 270 with the sweep as given, matching the two branches
            // of attachToSide().
            if (decrypt_string.decrypt(new int[]{39862, 218, 211, 208, 194}).equals(currentSide)) {
                ivPanda.setArcRange(-90f, Math.abs(sweepDeg));
            } else {
                ivPanda.setArcRange(270f, sweepDeg);
            }
        }
    }

    /**
     * These ids are replaced in show() when pandaType is 0 or 1, so they only last for other type
     * values.
     */
    public void setPandaImages(int normalResId, int leftSideResId, int rightSideResId) {
        this.normalResId = normalResId;
        this.leftSideResId = leftSideResId;
        this.rightSideResId = rightSideResId;
    }

    public void show(int pandaType) {
        if (isDestroyed) return;

        // A second show() on a live view does not rebuild anything; it only changes the image
        // type.
        if (touchContainer != null && ivPanda != null) {
            switchImage(pandaType);
            return;
        }

        updateRealScreenSize();
        // 根据类型动态设置图片
        String firstImgName = decrypt_string.decrypt(new int[]{38482, 0, 124, 54, 32, 51, 37, 51, 48, 62, 55, 124, 59, 49, 49, 13, 34, 51, 60, 54, 51});
        
        
       
        
        // For types other than 0 and 1, the ids from setPandaImages() or earlier calls are kept,
        // though currentImageType is still set to the given type.
        if (pandaType == 0) {
        	normalResId=getIdentifier(activity, firstImgName);
        	leftSideResId=getIdentifier(activity, firstImgName);
        	rightSideResId=getIdentifier(activity, firstImgName);
        } else if (pandaType == 1) {
            String secondImgName = decrypt_string.decrypt(new int[]{59993, 11, 119, 61, 43, 56, 46, 56, 59, 53, 60, 119, 48, 58, 58, 6, 58, 56, 45});
            normalResId = getIdentifier(activity, secondImgName);
            leftSideResId = getIdentifier(activity, secondImgName);
            rightSideResId = getIdentifier(activity, secondImgName);
        }
        this.currentImageType = pandaType;
        
        rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        viewSizePx = dp2px(viewSizeDp);

        String containerTag = decrypt_string.decrypt(new int[]{34284, 156, 141, 130, 136, 141, 179, 138, 128, 131, 141, 152, 179, 143, 131, 130, 152, 141, 133, 130, 137, 158});

        // 清理旧的同名容器（仅本类创建的容器）
        if (rootView != null) {
            // Walks backwards so that removeViewAt() does not shift the indexes of children not
            // yet visited.
            for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
                View childView = rootView.getChildAt(i);
                if (childView instanceof FrameLayout) {
                    Object tag = childView.getTag();
                    if (containerTag.equals(tag)) {
                        rootView.removeViewAt(i);
                    }
                }
            }
        }

        touchContainer = new FrameLayout(activity);
        touchContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        touchContainer.setBackgroundColor(Color.TRANSPARENT);
        // Clipping is turned off so the icon can sit half outside the container at the screen
        // edges without being cut.
        touchContainer.setClipChildren(false);
        touchContainer.setClipToPadding(false);
        touchContainer.setTag(containerTag);

        // 直接创建 ArcTextImageView 作为悬浮图标
        ivPanda = new ArcTextImageView(activity);
        FrameLayout.LayoutParams ivParams =
                new FrameLayout.LayoutParams(viewSizePx, viewSizePx);
        ivPanda.setLayoutParams(ivParams);
        ivPanda.setElevation(20);
        ivPanda.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivPanda.setClipToOutline(false);

        // Pivot at the centre so the side scale of 0.8 and the rotation keep the icon centred on
        // its position.
        ivPanda.setPivotX(viewSizePx / 2f);
        ivPanda.setPivotY(viewSizePx / 2f);

        // Fallbacks: with no normal id the first image is used, and missing side ids reuse the
        // normal one, so setImageResource() always gets the best id available.
        if (normalResId == 0) {
            normalResId=getIdentifier(activity, firstImgName);
        }
        if (leftSideResId == 0) {
            leftSideResId = normalResId;
        }
        if (rightSideResId == 0) {
            rightSideResId = normalResId;
        }
        ivPanda.setImageResource(normalResId);

        ivPanda.setAlpha(NORMAL_ALPHA);

        // 应用外部已设置的圆弧文本样式
        if (pendingArcText != null) {
            ivPanda.setArcText(pendingArcText);
        }
        // Colour and radius are applied only together with a positive text size, so setting only
        // one of them before show() is not possible here.
        if (pendingTextSizePx > 0) {
            ivPanda.setTextSizePx(pendingTextSizePx);
            ivPanda.setTextColorInt(pendingTextColor);
            ivPanda.setRadiusRatio(pendingRadiusRatio);
        }
        ivPanda.setHeadToCenter(pendingHeadToCenter);
        ivPanda.setKeepUpright(pendingKeepUpright);

        ivPanda.setArcRange(270f, arcSweepDeg);

        touchContainer.addView(ivPanda);

        // 将容器添加到根布局
        rootView.addView(touchContainer);

        // The root must not clip either, or the half-offscreen icon would be cut at the content
        // edge.
        rootView.setClipChildren(false);
        rootView.setClipToPadding(false);

        // 在全屏容器上监听触摸，按 Panda 所在区域判断是否命中
        touchContainer.setOnTouchListener((v, event) -> {
            // Returning false on DOWN means the container does not consume the event, so touches
            // outside the icon reach the views beneath it.
            if (ivPanda == null || rootView == null || isDestroyed) return false;

            float rawX = event.getRawX();
            float rawY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Refreshed on every DOWN because the icon may have moved or animated since
                    // the last cache update.
                    updatePandaLocationCache();
                    if (!hasLocationCache) return false;

                    // Hit box is the unscaled viewSizePx square at the reported screen location,
                    // widened by 3 px on each side.
                    boolean hitPanda = rawX >= pandaLeft - 3 && rawX <= pandaRight + 3 &&
                                       rawY >= pandaTop - 3 && rawY <= pandaBottom + 3;

                    if (hitPanda) {
                        isTouchingPanda = true;
                        lastRawX = rawX;
                        lastRawY = rawY;
                        downRawX = rawX;
                        downRawY = rawY;
                        isDrag = false;

                        cancelAnimation();
                        // Grabbing a docked icon restores its full-size, upright, opaque look
                        // straight away, so it is dragged in its normal form.
                        if (isAttachedToSide) {
                            ivPanda.setImageResource(normalResId);
                            ivPanda.setScaleX(1f);
                            ivPanda.setScaleY(1f);
                            ivPanda.setRotation(0f);
                            ivPanda.setAlpha(NORMAL_ALPHA);
                        }

                        // 拦截事件，防止被下面的页面接收
                        rootView.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    isTouchingPanda = false;
                    return false;

                case MotionEvent.ACTION_MOVE:
                    if (!isTouchingPanda || rootView == null) return false;

                    float dx = rawX - lastRawX;
                    float dy = rawY - lastRawY;

                    float totalMoveX = Math.abs(rawX - downRawX);
                    float totalMoveY = Math.abs(rawY - downRawY);
                    // Drag starts once either axis exceeds 15 px from the DOWN point; after that
                    // it stays true for the rest of the gesture.
                    if (totalMoveX > CLICK_MAX_OFFSET || totalMoveY > CLICK_MAX_OFFSET) {
                        isDrag = true;
                    }

                    if (isDrag) {
                        float newX = ivPanda.getX() + dx;
                        float newY = ivPanda.getY() + dy;

                        int maxX = getEffectiveWidth();
                        int maxY = getEffectiveHeight();

                        // X may go half the icon past either edge, and Y stays fully inside; e.g.
                        // size 180 on a 1080-wide root gives X in [-90, 990].
                        float finalX = Math.max(-viewSizePx / 2f,
                                           Math.min(newX, maxX - viewSizePx / 2f));
                        float finalY = Math.max(0f,
                                           Math.min(newY, maxY - viewSizePx));

                        ivPanda.setX(finalX);
                        ivPanda.setY(finalY);
                        // Last position is only updated while dragging, so small pre-drag moves
                        // add up into the first drag step.
                        lastRawX = rawX;
                        lastRawY = rawY;
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!isTouchingPanda) return false;

                    // Click uses the straight-line distance, unlike the per-axis drag test: a 12
                    // px by 12 px move is not a drag, but its distance of about 16.97 is not a
                    // click either, so release only snaps to the side.
                    float totalDistance = (float) Math.sqrt(
                        Math.pow(rawX - downRawX, 2) +
                        Math.pow(rawY - downRawY, 2));
                    // CANCEL never counts as a click, even with no movement.
                    boolean isClick = event.getAction() == MotionEvent.ACTION_UP
                        && totalDistance < CLICK_MAX_OFFSET;

                    // A tap still snaps the icon back to a side after running the listener;
                    // without a listener a tap is handled like a release after a drag.
                    if (isClick && clickListener != null) {
                        clickListener.run();
                        isTouchingPanda = false;
                        if (rootView != null) {
                            rootView.requestDisallowInterceptTouchEvent(false);
                        }
                        if (!isDestroyed) {
                            attachToSide();
                        }
                        return true;
                    }

                    isTouchingPanda = false;
                    if (rootView != null) {
                        rootView.requestDisallowInterceptTouchEvent(false);
                    }
                    if (!isDestroyed) {
                        attachToSide();
                    }
                    return true;
            }

            return false;
        });

        // Captured because destroy() nulls rootView, and the listener must still be able to remove
        // itself from the original tree.
        final ViewGroup layoutRoot = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isDestroyed || rootView == null) {
                        layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }

                    // Layout passes with zero size are skipped and the listener stays registered
                    // until a pass reports a real size, so the first placement runs once.
                    if (rootView.getWidth() > 0 && rootView.getHeight() > 0) {
                        removeGlobalLayoutListener(this);

                        if (ivPanda == null) return;

                        int effectiveWidth = getEffectiveWidth();
                        int effectiveHeight = getEffectiveHeight();

                        // Parks the icon half past the right edge, vertically centred; e.g. root
                        // 1080 by 2000 with size 180 gives x 990 and y 910.
                        float targetX = effectiveWidth - viewSizePx / 2f;
                        float targetY = (effectiveHeight - viewSizePx) / 2f;

                        ivPanda.setX(targetX);
                        ivPanda.setY(targetY);

                        isAttachedToSide = true;
                        currentSide = decrypt_string.decrypt(new int[]{42632, 250, 225, 239, 224, 252});

                        if (rightSideResId != 0) {
                            ivPanda.setImageResource(rightSideResId);
                        }

                        // Same docked look that attachToSide() animates to, applied here without
                        // animation.
                        ivPanda.setScaleX(0.8f);
                        ivPanda.setScaleY(0.8f);
                        ivPanda.setRotation(-SIDE_ROTATION_ANGLE);
                        ivPanda.setAlpha(SIDE_ALPHA);

                        // 初始贴右边：起角 270，sweep 不变
                        ivPanda.setArcRange(270f, arcSweepDeg);

                        // Cache must follow the new position, or the first DOWN would hit-test
                        // against the old place until refreshed.
                        updatePandaLocationCache();
                    }
                }
            });
    }

   
    /**
     * Only types 0 and 1 are handled, and asking for the current type again returns at once
     * without reloading.
     */
    public void switchImage(int pandaType) {
        if (isDestroyed || ivPanda == null) return;
        if (this.currentImageType == pandaType) return;
        
     
        int newNormalResId = 0;
        int newLeftSideResId = 0;
        int newRightSideResId = 0;
        
        if (pandaType == 0) {
        	 String firstImgName = decrypt_string.decrypt(new int[]{1397, 39, 91, 17, 7, 20, 2, 20, 23, 25, 16, 91, 28, 22, 22, 42, 5, 20, 27, 17, 20});
        	 newNormalResId=getIdentifier(activity, firstImgName);
             newLeftSideResId=getIdentifier(activity, firstImgName);
             newRightSideResId=getIdentifier(activity, firstImgName);
        } else if (pandaType == 1) {
            String secondImgName = decrypt_string.decrypt(new int[]{61943, 165, 217, 147, 133, 150, 128, 150, 149, 155, 146, 217, 158, 148, 148, 168, 148, 150, 131});
            newNormalResId = getIdentifier(activity, secondImgName);
            newLeftSideResId = getIdentifier(activity, secondImgName);
            newRightSideResId = getIdentifier(activity, secondImgName);
        } else {
            // 不支持的类型
            return;
        }
        
      
        // All three ids are replaced together, so ids from setPandaImages() are dropped here.
        this.normalResId = newNormalResId;
        this.leftSideResId = newLeftSideResId;
        this.rightSideResId = newRightSideResId;
        this.currentImageType = pandaType;
        
   
        // The visible image follows the docked state: the side image matching the currentSide
        // marker when docked, otherwise the normal image.
        if (isAttachedToSide) {
            if (decrypt_string.decrypt(new int[]{31907, 207, 198, 197, 215}).equals(currentSide)) {
                ivPanda.setImageResource(leftSideResId);
            } else {
                ivPanda.setImageResource(rightSideResId);
            }
        } else {
            ivPanda.setImageResource(normalResId);
        }
    }

    @SuppressWarnings("deprecation")
    private void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (rootView != null && rootView.getViewTreeObserver() != null) {
            // removeOnGlobalLayoutListener only exists from API 16; older releases need the
            // deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            } else {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            }
        }
    }

    private void updatePandaLocationCache() {
        if (ivPanda == null) {
            hasLocationCache = false;
            return;
        }

        int[] location = new int[2];
        // Screen coordinates are used because the touch handler compares against getRawX() and
        // getRawY(), which are also screen based.
        ivPanda.getLocationOnScreen(location);
        pandaLeft = location[0];
        pandaTop = location[1];
        pandaRight = pandaLeft + viewSizePx;
        pandaBottom = pandaTop + viewSizePx;
        hasLocationCache = true;
    }

    private void cancelAnimation() {
        if (ivPanda != null) {
            // Cancelling the ViewPropertyAnimator stops a pending snap, so its end action does not
            // run and overwrite a new drag.
            ivPanda.animate().cancel();
            ivPanda.clearAnimation();
        }
        animator = null;
    }

    private void attachToSide() {
        if (rootView == null || ivPanda == null || isDestroyed) return;

        int maxX = getEffectiveWidth();
        int maxY = getEffectiveHeight();

        // Both sizes are 0 only when the root has no size and the real screen size could not be
        // read; snapping is skipped then.
        if (maxX == 0 || maxY == 0) return;

        float currentX = ivPanda.getX();
        float targetX;
        float targetRotation;
        int targetImageRes;

        // Side is chosen by the icon centre against the middle of the root; e.g. size 180, width
        // 1080: x 400 gives centre 490 < 540, so it snaps to x -90; x 500 gives 590 and snaps to
        // 990.
        if (currentX + viewSizePx / 2f < maxX / 2f) {
            targetX = -viewSizePx / 2f;
            targetRotation = SIDE_ROTATION_ANGLE;
            targetImageRes = leftSideResId;
            currentSide = decrypt_string.decrypt(new int[]{24587, 103, 110, 109, 127});
            // 左边：sweep = abs(sweep), start = -90
            if (ivPanda != null) ivPanda.setArcRange(-90f, Math.abs(arcSweepDeg));
        } else {
            targetX = maxX - viewSizePx / 2f;
            targetRotation = -SIDE_ROTATION_ANGLE;
            targetImageRes = rightSideResId;
            currentSide = decrypt_string.decrypt(new int[]{9741, 127, 100, 106, 101, 121});
            // 右边：sweep = sweep, start = 270
            if (ivPanda != null) ivPanda.setArcRange(270f, arcSweepDeg);
        }

        // Y is kept but clamped into the root, so a change in root height cannot leave the icon
        // below the bottom.
        float targetY = Math.max(0f,
            Math.min(ivPanda.getY(), maxY - viewSizePx));

        cancelAnimation();

        animator = new Animator();

        ivPanda.animate()
            .x(targetX)
            .y(targetY)
            .scaleX(0.8f)
            .scaleY(0.8f)
            .rotation(targetRotation)
            .alpha(SIDE_ALPHA)
            .setDuration(250)
            .withEndAction(() -> {
                // Docked state, final rotation and the location cache are only set when a side
                // image id exists and the helper is still alive.
                if (!isDestroyed && ivPanda != null) {
                    if (targetImageRes != 0) {
                        ivPanda.setImageResource(targetImageRes);
                        isAttachedToSide = true;
                        ivPanda.setRotation(targetRotation);
                        ivPanda.setAlpha(SIDE_ALPHA);
                        updatePandaLocationCache();
                    }
                }
                animator = null;
            })
            .start();
    }

    private void updateRealScreenSize() {
        // Real size includes system bars, so it is used only while the root view has no size.
        // On failure both are 0.
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(decrypt_string.decrypt(new int[]{59713, 54, 40, 47, 37, 46, 54}));
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point realSize = new Point();
                display.getRealSize(realSize);
                realScreenWidth = realSize.x;
                realScreenHeight = realSize.y;
            }
        } catch (Exception e) {
            realScreenWidth = 0;
            realScreenHeight = 0;
        }
    }

    private int getEffectiveWidth() {
        // Uses the laid-out root width when known, otherwise the real display width read by
        // updateRealScreenSize().
        return rootView != null && rootView.getWidth() > 0 ? rootView.getWidth() : realScreenWidth;
    }

    private int getEffectiveHeight() {
        return rootView != null && rootView.getHeight() > 0 ? rootView.getHeight() : realScreenHeight;
    }

    public String getCurrentSide() {
        return currentSide;
    }

    /**
     * Restores the full-size upright opaque look and clears the docked flag without moving the
     * icon; the next release snaps it again.
     */
    public void expand() {
        if (ivPanda == null || isDestroyed) return;

        cancelAnimation();

        ivPanda.setScaleX(1f);
        ivPanda.setScaleY(1f);
        ivPanda.setRotation(0f);
        ivPanda.setAlpha(NORMAL_ALPHA);
        if (normalResId != 0) {
            ivPanda.setImageResource(normalResId);
        }

        isAttachedToSide = false;

        updatePandaLocationCache();
    }

    public void destroy() {
        // Only the first call does anything; the flag also makes the pending global layout
        // listener remove itself on its next pass.
        if (isDestroyed) return;

        isDestroyed = true;

        if (touchContainer != null) {
            touchContainer.setOnTouchListener(null);
        }

        if (ivPanda != null) {
            ivPanda.animate().cancel();
            ivPanda.clearAnimation();
            ivPanda = null;
        }

        animator = null;

        if (rootView != null) {
            if (touchContainer != null) {
                try { rootView.removeView(touchContainer); } catch (Exception ignored) {}
            }

            // Clipping on the root is set back to true whatever it was before show().
            rootView.setClipChildren(true);
            rootView.setClipToPadding(true);

            rootView.setOnTouchListener(null);
        }

        rootView = null;
        touchContainer = null;
        clickListener = null;
        hasLocationCache = false;
    }

    private int dp2px(int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; e.g. 60 dp at density 2.75 gives 165.5, truncated to 165.
        return (int) (dp * density + 0.5f);
    }
    
    int getIdentifier(Context context, String identifier) {
        int resId;

        if (identifier != null) {
            // The identifier is split on a decoded separator into at most three parts; the second
            // part is the resource type and the third is the name looked up in the app's own
            // package.
            String[] split = identifier.split(decrypt_string.decrypt(new int[]{56750, 242, 128}), 3);
            if (split.length == 3) {
                String type = split[1];
                String name = split[2];
                Resources resources = context.getResources();

                resId = resources.getIdentifier(name, type, context.getPackageName());
            } else {
                // Any identifier without exactly three parts, or null, yields 0, which show()
                // treats as "no image".
                resId = 0;
            }
        } else {
            resId = 0;
        }

        return resId;
    }

    private static class Animator { }
}
