// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.api.request.base

import android.os.Handler
import android.os.Looper
import com.greedygame.core.api.http.base.BaseRequest
import com.greedygame.core.models.BidModel
import com.greedygame.core.network.model.responses.ApiResponse
import com.greedygame.core.network.model.responses.BidResponse
import sdk.ads.core.network.RequestListener

abstract class ApiRequest<Request, Response> : BaseRequest()

/** The bid request of one unit. The ad server answers 204, no content, unless it was cancelled. */
class InitRequest(val bid: BidModel) : ApiRequest<BidModel, BidResponse>() {
    fun enqueue(listener: RequestListener<BidModel, BidResponse>) {
        Handler(Looper.getMainLooper()).post {
            if (!cancelled) listener.onSuccess(this, ApiResponse(204, null))
        }
    }
}
