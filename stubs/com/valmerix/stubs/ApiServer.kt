// Stand-in for the app's HTTP API, which can't be had here: a small server on loopback, at
// RestClient's base URL, that answers each call from the request and its own state.
package com.valmerix.stubs

import com.google.gson.*
import com.valmerix.retrofit2.RestClient
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.net.URI

object ApiServer : NanoHTTPD("localhost", URI(RestClient.baseUrl).port) {
    private val data = JsonParser.parseString("""{"courses": [
        {"id":"c1", "creator":"u1", "category":1, "contentList":["Equations test", "Functions test"]},
        {"id":"c2", "creator":"u2", "category":1, "contentList":["Triangles test"]},
        {"id":"c3", "creator":"u1", "category":2, "contentList":["Motion test"]}],
      "results": [{"user":"u1", "test":"Mock 1", "score":72}, {"user":"u1", "test":"Mock 2", "score":91}],
      "timeline": [{"user":"u1", "date":"2026-01-05", "text":"Joined"}, {"user":"u1", "date":"2026-03-10", "text":"Finished"}]}""").asJsonObject
    private val blocked = mutableSetOf<String>()
    private val coupons = mutableMapOf<String, String>()
    private val uploads = mutableListOf<ByteArray>()

    override fun start() {
        // Starts only when not already listening, so every test's @Before may call it; NanoHTTPD's
        // own start would try to bind the port again.
        if (!isAlive) super.start()
    }

    override fun serve(session: IHTTPSession): Response {
        val files = mutableMapOf<String, String>()
        session.parseBody(files)
        val reply = answer(session.uri.drop(1), session.parms, files)
        return if (reply is String) newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", reply)
        else newFixedLengthResponse(Response.Status.OK, "application/json", Gson().toJson(reply))
    }

    private fun rows(table: String, field: String, value: String?) =
        data[table].asJsonArray.map { it.asJsonObject }.filter { it[field].asString == value }

    /** The reply, or why the call is refused. A file part's name is in p, its content in files. */
    private fun answer(call: String, p: Map<String, String>, files: Map<String, String>): Any? {
        val token = p["token"].orEmpty()
        if (token.isEmpty() && call != "getCourseDetailsLogout") return "Please sign in first."
        val user = p["RecieverId"]
        return when (call) {
            "blockUser" -> blocked.add("$token $user").let { mapOf("blocked" to user) }
            "unblockUser" -> if (blocked.remove("$token $user")) mapOf("unblocked" to user) else "User $user is not blocked."
            "categoryCourses" -> rows("courses", "category", p["CategoryIds"])
            "createdCourses" -> rows("courses", "creator", p["UserId"])
            "otherProfileTopResult" -> rows("results", "user", p["UserId"]).maxByOrNull { it["score"].asInt }
            "userTimeline" -> rows("timeline", "user", p["userid"]).filter { it["date"].asString <= p["EndDate"]!! }
            "getUserSpecificCouponCode" -> mapOf("couponCode" to coupons.getOrPut(token) { "INVITE${coupons.size + 1}" })
            "buyTogetherPackage" -> mapOf("package" to rows("courses", "category", p["catId"]).map { it["id"] })
            "getAllCourseDetails", "getCourseDetailsLogout" -> rows("courses", "id", p["courseId"]).firstOrNull() ?: "No such course."
            "uploadCompetitionProfile" -> {
                uploads += File(files["file"] ?: return "No picture").readBytes()
                mapOf("name" to "${uploads.size}-${p["file"]}", "size" to uploads.last().size)
            }
            else -> "No such call."
        }
    }
}
