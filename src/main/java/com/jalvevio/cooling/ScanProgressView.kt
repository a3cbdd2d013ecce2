package com.jalvevio.cooling

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class ScanProgressView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
