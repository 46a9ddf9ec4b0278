/*
 * Stand-in for the licence (activation) server: api.php/referral/checkDevice, checkCode and submit.
 * The activation check stays in force, so every request is refused: no device is ever activated and no
 * code is ever valid, in the reply shapes the app reads (CheckDeviceActivationResponse,
 * CheckReferralResponse, BaseResponse). Requests are still recorded by the server core.
 */
package stubserver

object ActivationRoutes {

    fun register(s: StubServer) {
        s.route("/api.php/referral/checkDevice") {
            StubServer.json(mapOf("code" to 0, "msg" to "设备未激活", "data" to mapOf("is_activated" to false)))
        }
        s.route("/api.php/referral/checkCode") {
            StubServer.json(mapOf("code" to 0, "msg" to "激活码无效", "data" to null))
        }
        s.route("/api.php/referral/submit") {
            StubServer.json(mapOf("code" to 0, "msg" to "激活码无效", "data" to null))
        }
    }
}
