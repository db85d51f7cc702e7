// Stand-in for the AVLoadingIndicatorView library view (not served here): a plain view.
package com.wang.avi

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AVLoadingIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs)
