/*
 * setVideoDimensions stores the video size and requests a new layout. onMeasure then shrinks one
 * side so the view keeps the video's aspect ratio within the space it is offered.
 */
package com.zb.hj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that takes the space it is given and fits the video in it by the video's own width
 * and height, known from the list before the player has read them.
 */
public class FullWindowVideoView extends VideoView {
    private int videoWidth, videoHeight;

    public FullWindowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoDimensions(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only under an UNSPECIFIED spec; otherwise it takes
        // the size the parent offers.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // With no video size set, the view simply takes the offered size.
        if (videoWidth > 0 && videoHeight > 0) {
            // Example: a 1920×1080 video in 1080×1920 gives 1920*1920 > 1080*1080, so height
            // becomes 1080*1080/1920 = 607 (integer division).
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
