// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.mediation

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

enum class FillType { S2S, MEDIATED, BRAND, BLOCKED }

class GGRatingBar(context: Context, attrs: AttributeSet?) : RatingBar(context, attrs)
