// Stand-in for com.ortiz.touchview.TouchImageView (MikeOrtiz TouchImageView, not served by any
// registry this build reaches). A plain ImageView: no pinch zoom or pan.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
