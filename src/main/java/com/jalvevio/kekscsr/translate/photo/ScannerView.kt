/*
 * A plain text view with no added behavior, inflatable from layouts.
 */
package com.jalvevio.kekscsr.translate.photo

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class ScannerView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
