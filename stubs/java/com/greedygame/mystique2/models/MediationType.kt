// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.mystique2.models

enum class MediationType { S2S, MOPUB, FACEBOOK, ADMOB }
