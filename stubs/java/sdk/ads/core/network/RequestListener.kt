// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package sdk.ads.core.network

import com.greedygame.core.api.request.base.ApiRequest
import com.greedygame.core.network.model.responses.ApiResponse

interface RequestListener<Request, Response> {
    fun onSuccess(request: ApiRequest<Request, Response>, response: ApiResponse<Response>)
    fun onFailure(request: ApiRequest<Request, Response>, response: ApiResponse<String>, t: Throwable)
}
