/*
 * Declares the client-side contract for share-related HTTP calls, each returning an ApiCall
 * wrapping the raw ResponseBody. Every method sends the same three values annotated HeaderParam
 * (uuid, appKey, Authorization) and fills the path template's {version}, {timeMillis} and {secret}
 * placeholders from its three PathParam arguments. Every method also passes uname and upass
 * annotated QueryParam. Methods differ only in the path prefix and in any extra query values they
 * add, so callers must supply the full shared set for every request.
 */
package net.ixvetec;

import okhttp3.ResponseBody;

import network.ApiCall;

import http.HeaderParam;
import http.HttpRequest;
import http.PathParam;
import http.QueryParam;

public interface ShareService {
    /**
     * Adds devId as the one extra query value beyond the shared header, path and credential
     * arguments.
     */
    @HttpRequest("mdsharedel/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> deleteShare(@HeaderParam("uuid") String uuid,
                                      @HeaderParam("appKey") String appKey,
                                      @HeaderParam("Authorization") String authorization,
                                      @PathParam("version") String version,
                                      @PathParam("timeMillis") String timeMillis,
                                      @PathParam("secret") String secret,
                                      @QueryParam("uname") String uname,
                                      @QueryParam("upass") String upass,
                                      @QueryParam("devId") String devId);
    /**
     * Takes only the shared arguments, with no extra query value, so the response depends on the
     * headers, path values and uname/upass alone.
     */
    @HttpRequest("mdsharelist/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> listShares(@HeaderParam("uuid") String uuid,
                                      @HeaderParam("appKey") String appKey,
                                      @HeaderParam("Authorization") String authorization,
                                      @PathParam("version") String version,
                                      @PathParam("timeMillis") String timeMillis,
                                      @PathParam("secret") String secret,
                                      @QueryParam("uname") String uname,
                                      @QueryParam("upass") String upass);
    /**
     * Has the same argument shape as deleteShare and refuseShare, adding devId to the shared set,
     * but targets its own path prefix.
     */
    @HttpRequest("mdshareaccept/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> acceptShare(@HeaderParam("uuid") String uuid,
                                     @HeaderParam("appKey") String appKey,
                                     @HeaderParam("Authorization") String authorization,
                                     @PathParam("version") String version,
                                     @PathParam("timeMillis") String timeMillis,
                                     @PathParam("secret") String secret,
                                     @QueryParam("uname") String uname,
                                     @QueryParam("upass") String upass,
                                     @QueryParam("devId") String devId);
    /**
     * Uses the same path prefix as listMyShareByUuid. The two differ only in that this one sends
     * no shareUuid query value.
     */
    @HttpRequest("mdsharemylist/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> listMyShares(@HeaderParam("uuid") String uuid,
                                      @HeaderParam("appKey") String appKey,
                                      @HeaderParam("Authorization") String authorization,
                                      @PathParam("version") String version,
                                      @PathParam("timeMillis") String timeMillis,
                                      @PathParam("secret") String secret,
                                      @QueryParam("uname") String uname,
                                      @QueryParam("upass") String upass);
    /**
     * Beyond the shared set, it adds four query values: shareUuid, acceptId, powers and
     * permissions, all passed as strings. addShareV2 takes exactly the same parameters but uses a
     * different path prefix.
     */
    @HttpRequest("mdshareadd/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> addShare(@HeaderParam("uuid") String uuid,
                                      @HeaderParam("appKey") String appKey,
                                      @HeaderParam("Authorization") String authorization,
                                      @PathParam("version") String version,
                                      @PathParam("timeMillis") String timeMillis,
                                      @PathParam("secret") String secret,
                                      @QueryParam("uname") String uname,
                                      @QueryParam("upass") String upass,
                                   @QueryParam("shareUuid") String shareUuid,
                                   @QueryParam("acceptId") String acceptId,
                                   @QueryParam("powers") String powers,
                                   @QueryParam("permissions") String permissions);
    /**
     * Sends devId alongside the shared arguments, matching the parameter list of acceptShare and
     * deleteShare.
     */
    @HttpRequest("mdsharerefuse/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> refuseShare(@HeaderParam("uuid") String uuid,
                                   @HeaderParam("appKey") String appKey,
                                   @HeaderParam("Authorization") String authorization,
                                   @PathParam("version") String version,
                                   @PathParam("timeMillis") String timeMillis,
                                   @PathParam("secret") String secret,
                                   @QueryParam("uname") String uname,
                                   @QueryParam("upass") String upass,
                                   @QueryParam("devId") String devId);

    /**
     * Targets the same path template as listMyShares and adds shareUuid as a query value, so the
     * two share one endpoint and are told apart only by that extra parameter.
     */
    @HttpRequest("mdsharemylist/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> listMyShareByUuid(@HeaderParam("uuid") String uuid,
                                                                               @HeaderParam("appKey") String appKey,
                                                                               @HeaderParam("Authorization") String authorization,
                                                                               @PathParam("version") String version,
                                                                               @PathParam("timeMillis") String timeMillis,
                                                                               @PathParam("secret") String secret,
                                                                               @QueryParam("uname") String uname,
                                                                               @QueryParam("upass") String upass,
                                                                               @QueryParam("shareUuid") String shareUuid);

    /**
     * Adds a search query value to the shared set; the string is passed through as given.
     */
    @HttpRequest("usersearch/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> searchUsers(@HeaderParam("uuid") String uuid,
                                   @HeaderParam("appKey") String appKey,
                                   @HeaderParam("Authorization") String authorization,
                                   @PathParam("version") String version,
                                   @PathParam("timeMillis") String timeMillis,
                                   @PathParam("secret") String secret,
                                   @QueryParam("uname") String uname,
                                   @QueryParam("upass") String upass,
                                   @QueryParam("search") String search);
    /**
     * Same parameter list as addShare, including shareUuid, acceptId, powers and permissions, but
     * sent to a separate path prefix.
     */
    @HttpRequest("mdshareadd2/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> addShareV2(@HeaderParam("uuid") String uuid,
                                   @HeaderParam("appKey") String appKey,
                                   @HeaderParam("Authorization") String authorization,
                                   @PathParam("version") String version,
                                   @PathParam("timeMillis") String timeMillis,
                                   @PathParam("secret") String secret,
                                   @QueryParam("uname") String uname,
                                   @QueryParam("upass") String upass,
                                   @QueryParam("shareUuid") String shareUuid,
                                   @QueryParam("acceptId") String acceptId,
                                   @QueryParam("powers") String powers,
                                   @QueryParam("permissions") String permissions);

    /**
     * Beyond the shared set, it sends shareId and permissions. It has no powers or acceptId
     * argument, unlike the two add methods.
     */
    @HttpRequest("mdsharesetpermission/{version}/{timeMillis}/{secret}.rs")
    ApiCall<ResponseBody> setSharePermission(@HeaderParam("uuid") String uuid,
                                                        @HeaderParam("appKey") String appKey,
                                                        @HeaderParam("Authorization") String authorization,
                                                        @PathParam("version") String version,
                                                        @PathParam("timeMillis") String timeMillis,
                                                        @PathParam("secret") String secret,
                                                        @QueryParam("uname") String uname,
                                                        @QueryParam("upass") String upass,
                                                        @QueryParam("shareId") String shareId,
                                                        @QueryParam("permissions") String permissions);
}
