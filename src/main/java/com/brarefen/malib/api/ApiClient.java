/*
 * Builds the URLs and HttpRequest objects the app sends to its API servers, and holds the path,
 * segment, parameter, category and broadcast-name strings they use. Every URL passes through
 * buildUrl: the apiUrl overloads hand it a null base so the signed-in account's host is used, the
 * hostUrl overloads hand it an explicit base, and resolveUrl may then swap the production host for
 * a local one when AppConfig.pushEnabled is set. Most request builders wrap the URL via newRequest
 * or authorizedRequest, which end in applyAuth to attach an account token and a JSON Accept
 * header, then set method, content type, body params or file parts. Builders that construct
 * HttpRequest directly, such as registerAppRequest and the instance, tag and user searches, send
 * no token. sendLocalBroadcast posts an in-app Intent for a given action name.
 */
package com.brarefen.malib.api;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brarefen.malib.AppConfig;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.UserManager;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TypedMap;
import com.brarefen.sslib.UrlBuilder;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * MalibApiのリクエストを構築するクラスです
 */
public class ApiClient {
    public static String token;

    // API共通定数
    public static String stringZero = "0";
    public static String stringOne = "1";
    public static String stringTwo = "2";

    public static String meParam = "me";
    public static String threePdValue = "3pd";
    public static String fcValue = "fc";

    public static String excludesParam = "excludes";

    public static String streamingPublicPath = "/api/v1/streaming/public";
    public static String streamingHashtagPath = "/api/v1/streaming/hashtag";
    public static String streamingListPath = "/api/v1/streaming/list";

    public static String homeTimelinePath = "/api/v1/timelines/home";
    public static String publicTimelinePath = "/api/v1/timelines/public";
    public static String tagTimelinePath = "/api/v1/timelines/tag";
    public static String listTimelinePath = "/api/v1/timelines/list";

    /**
     * accountsPath and accountsApiPath hold the same string, so account action URLs (follow,
     * block, lists) and account status URLs both come out as /api/v1/accounts/{id}/{segment}.
     */
    public static String accountsPath = "/api/v1/accounts";
    public static String statusesSegment = "statuses";

    public static String followingSegment = "following";
    public static String followersSegment = "followers";
    public static String followSegment = "follow";
    public static String unfollowSegment = "unfollow";
    public static String blockSegment = "block";
    public static String unblockSegment = "unblock";
    public static String muteSegment = "mute";
    public static String unmuteSegment = "unmute";
    public static String listsSegment = "lists";

    /**
     * accountSearchPath and relationshipsPath are complete paths and are passed to apiUrl without
     * an id; any id would be appended after the last path part.
     */
    public static String accountSearchPath = "/api/v1/accounts/search";
    public static String relationshipsPath = "/api/v1/accounts/relationships";

    public static String favouritesPath = "/api/v1/favourites";

    public static String followRequestsPath = "/api/v1/follow_requests";
    public static String authorizeSegment = "authorize";
    public static String rejectSegment = "reject";

    public static String blocksPath = "/api/v1/blocks";
    public static String mutesPath = "/api/v1/mutes";

    public static String customValue = "custom";
    public static String restartValue = "restart";
    public static String activeValue = "active";
    public static String deviceIdentifierParam = "device_identifier";
    public static String osParam = "os";
    public static String langParam = "lang";
    public static String timezoneParam = "timezone";
    /**
     * Used as a key inside the device body of deviceRegistrationRequest, where the current user's
     * token is sent in the JSON as well as in the auth header.
     */
    public static String accessTokenParam = "access_token";

    public static String safeParam = "safe";
    public static String viewParam = "view";
    public static String refParam = "ref";
    public static String identifierParam = "identifier";

    public static String lobbyPostsPath = "/api/v1/lobby_posts";
    public static String visitSegment = "visit";

    public static String commentsPath = "/api/v1/comments";
    public static String lobbyCommentsPath = "/api/v1/lobby_comments";

    public static String groupsPath = "/api/v1/groups";
    public static String postsSegment = "posts";
    public static String groupsSegment = "groups";
    public static String membersSegment = "members";

    public static String groupMembersPath = "/api/v1/group_members";
    public static String groupPostsPath = "/api/v1/group_posts";

    public static String phraseIdParam = "phrase_id";

    public static String dictionaryItemsPath = "/api/v1/dictionary_items";
    public static String wordDefinitionsPath = "/api/v1/word_definitions";
    public static String wordGroupsPath = "/api/v1/word_groups";
    public static String wordGroupItemsPath = "/api/v1/word_group_items";

    public static String wordGroupItemIdParam = "word_group_item_id";

    public static String phraseTagsPath = "/api/v1/phrase_tags";
    public static String phrasesPath = "/api/v1/phrases";
    public static String questionsPath = "/api/v1/questions";
    public static String answersPath = "/api/v1/answers";
    public static String wordlistsPath = "/api/v1/wordlists";
    public static String learningItemsPath = "/api/v1/learning_items";
    public static String devicesPath = "/api/v1/devices";

    public static String resourceTypeParam = "resource_type";
    public static String resourceIdParam = "resource_id";
    public static String resourceUidParam = "resource_uid";
    public static String votesParam = "votes";

    public static String votesPath = "/api/v1/votes";
    public static String accountsApiPath = "/api/v1/accounts";
    public static String rankingSegment = "ranking";
    public static String vocabularyAnalysisSegment = "vocabulary_analysis";

    public static String followersPath = "/api/v1/followers";
    public static String reportsPath = "/api/v1/reports";
    public static String searchPath = "/api/v1/search";
    public static String followsPath = "/api/v1/follows";

    public static String statusesPath = "/api/v1/statuses";
    public static String contextSegment = "context";
    public static String favouriteSegment = "favourite";
    public static String unfavouriteSegment = "unfavourite";
    public static String reblogSegment = "reblog";
    public static String unreblogSegment = "unreblog";
    public static String rebloggedBySegment = "reblogged_by";
    public static String favouritedBySegment = "favourited_by";

    public static String visibilityPublic = "public";
    public static String visibilityUnlisted = "unlisted";
    public static String visibilityPrivate = "private";
    public static String visibilityDirect = "direct";

    public static String mentionSegment = "mention";
    public static String reblogNotificationType = "reblog";
    public static String favouriteNotificationType = "favourite";
    public static String followNotificationType = "follow";

    public static String mediaPath = "/api/v1/media";
    public static String customEmojisPath = "/api/v1/custom_emojis";
    public static String listsPath = "/api/v1/lists";
    public static String accountsSegment = "accounts";

    public static String chatRoomsPath = "/api/v1/chat_rooms";
    public static String messagesSegment = "messages";

    public static String userIdsParam = "user_ids";
    public static String messageRoomIdParam = "message_room_id";
    public static String messageRoomEntryIdParam = "message_room_entry_id";
    public static String crParam = "cr";
    public static String cmParam = "cm";
    public static String poParam = "po";
    public static String coParam = "co";
    public static String lpParam = "lp";
    public static String lcParam = "lc";

    public static String postsPath = "/api/v1/posts";
    public static String commentSegment = "comment";

    public static String postIdParam = "post_id";
    public static String nameParam = "name";
    public static String descriptionParam = "description";
    public static String statusParam = "status";
    public static String inactiveParam = "inactive";
    public static String exampleParam = "example";

    public static String wordGroupIdParam = "word_group_id";
    public static String tagsParam = "tags";
    public static String phraseParam = "phrase";
    public static String questionIdParam = "question_id";
    public static String questionParam = "question";
    public static String typeParam = "type";

    public static String searchSegment = "search";
    public static String mineParam = "mine";
    public static String popularParam = "popular";
    public static String recentParam = "recent";

    public static String answerParam = "answer";
    public static String defaultParam = "default";
    public static String stateParam = "state";
    public static String zeroState = "0";
    public static String oneState = "1";

    public static String intervalParam = "interval";
    public static String interval1h = "1h";
    public static String interval3h = "3h";
    public static String interval24h = "24h";

    public static String messageRoomsPath = "/api/v1/message_rooms";
    public static String messageRoomEntriesPath = "/api/v1/message_room_entries";
    public static String messagesPath = "/api/v1/messages";
    public static String notificationsPath = "/api/v1/notifications";
    public static String userProfileVisitorsPath = "/api/v1/user_profile_visitors";
    public static String translatePath = "/api/v1/translate";
    public static String appConfigsPath = "/api/v1/app_configs";

    public static String usersPath = "/api/v1/users";

    public static String articlesPath = "/v1/articles";
    public static String createUserPath = "/create_user";
    public static String bookmarkPath = "/bookmark";
    public static String searchKeywordChartPath = "/search_keyword_chart";

    public static String pickupSegment = "pickup";
    public static String hotSegment = "hot";
    public static String recommendedSegment = "recommended";

    public static String apiKeyParam = "api_key";
    public static String postTypeParam = "post_type";
    public static String categoryParam = "category";
    public static String keywordParam = "keyword";
    public static String queryParam = "q";
    public static String sourceParam = "source";
    public static String releaseTypeParam = "release_type";
    public static String localeParam = "locale";
    public static String formatParam = "format";
    public static String articleIdParam = "article_id";
    public static String relatedArticleIdParam = "related_article_id";

    // 通知名
    public static String userProfileUpdateNotification = "kWLServiceNotificationUserProfilesUpdateUserProfile";

    public static String postCreateNotification = "kWLServiceNotificationPostsCreatePost";
    public static String postDeleteNotification = "kWLServiceNotificationPostsDeletePost";

    public static String lobbyPostCreateNotification = "kWLServiceNotificationLobbyPostsCreatePost";
    public static String lobbyPostDeleteNotification = "kWLServiceNotificationLobbyPostsDeletePost";
    public static String lobbyPostVisitUpdateNotification = "kWLServiceNotificationLobbyPostsUpdateVisit";

    public static String commentCreateNotification = "kWLServiceNotificationCommentsCreateComment";
    public static String commentDeleteNotification = "kWLServiceNotificationCommentsDeleteComment";

    public static String lobbyCommentCreateNotification = "kWLServiceNotificationLobbyCommentsCreateComment";
    public static String lobbyCommentDeleteNotification = "kWLServiceNotificationLobbyCommentsDeleteComment";

    public static String groupPostCreateNotification = "kWLServiceNotificationGroupPostsCreatePost";
    public static String groupPostDeleteNotification = "kWLServiceNotificationGroupPostsDeletePost";

    public static String groupCommentCreateNotification = "kWLServiceNotificationGroupCommentsCreateComment";
    public static String groupCommentDeleteNotification = "kWLServiceNotificationGroupCommentsDeleteComment";

    public static String questionCreateNotification = "kWLServiceNotificationQuestionsCreateQuestion";
    public static String questionDeleteNotification = "kWLServiceNotificationQuestionsDeleteQuestion";

    public static String answerCreateNotification = "kWLServiceNotificationAnswersCreateAnswer";
    public static String answerDeleteNotification = "kWLServiceNotificationAnswersDeleteAnswer";

    public static String learningItemCreateNotification = "kWLServiceNotificationLearningItemsCreateLearningItem";
    public static String learningItemDeleteNotification = "kWLServiceNotificationLearningItemsDeleteLearningItem";

    public static String chatRoomCreateNotification = "kWLServiceNotificationChatRoomsCreateChatRoom";
    public static String chatRoomDeleteNotification = "kWLServiceNotificationChatRoomsDeleteChatRoom";
    public static String chatRoomVisitUpdateNotification = "kWLServiceNotificationChatRoomsUpdateVisit";

    public static String chatMessageCreateNotification = "kWLServiceNotificationChatMessagesCreateChatMessage";
    public static String chatMessageDeleteNotification = "kWLServiceNotificationChatMessagesDeleteChatMessage";

    public static String messageCreateNotification = "kWLServiceNotificationMessagesCreateMessage";
    public static String messageDeleteNotification = "kWLServiceNotificationMessagesDeleteMessage";
    public static String messageRoomReadNotification = "kWLServiceNotificationMessageRoomsReadMessage";

    public static String deletionStateParam = "deletion_state";

    public static String liveChannel = "live";
    public static String betaChannel = "beta";
    public static String alphaChannel = "alpha";

    /**
     * baseUrl is the host for device registration and removal, productionBaseUrl is the host for
     * app config, tag, instance, user and remote status requests, and localBaseUrl is the host
     * that resolveUrl substitutes for either of them when AppConfig.pushEnabled is true.
     */
    public static String baseUrl = "https://api.service.example";
    public static String productionBaseUrl = "https://api.service.example";
    public static String localBaseUrl = "http://10.0.2.2:3003";

    public static String host;

    public static String uidParam = "uid";
    public static String sharedResourceTypeParam = "shared_resource_type";
    public static String sharedResourceUidParam = "shared_resource_uid";
    public static String sharedResourceIdParam = "shared_resource_id";
    public static String unreadParam = "unread";

    public static String housewivesCategory = "housewives";
    public static String girlsTalkCategory = "girlstalk";
    public static String comicsAnimeCategory = "comicsanime";
    public static String gamesCategory = "games";
    public static String fashionCategory = "fashion";
    public static String englishCategory = "english";
    public static String generalCategory = "general";
    public static String musicCategory = "music";
    public static String sportsCategory = "sports";
    public static String moviesCategory = "movies";
    public static String foodCategory = "food";
    public static String businessCategory = "business";
    public static String studentsCategory = "students";
    public static String officeWorkersCategory = "officeworkers";

    public static String instanceUrl;

    public static String gpParam = "gp";
    public static String gpcParam = "gpc";
    public static String wdParam = "wd";
    public static String quParam = "qu";
    public static String anParam = "an";
    public static String phParam = "ph";
    public static String liParam = "li";

    public static String fromParam = "from";
    public static String toParam = "to";
    public static String meSegment = "me";
    public static String followsByUidParam = "follows_by_uid";
    public static String recommendedParam = "recommended";
    public static String emailParam = "email";
    public static String passwordParam = "password";
    public static String userIdParam = "userid";
    public static String usernameParam = "username";
    public static String followUidParam = "follow_uid";
    public static String wordlistIdParam = "wordlist_id";
    public static String messageParam = "message";
    public static String textParam = "text";
    public static String wordParam = "word";
    public static String meaningParam = "meaning";
    public static String jsonParam = "json";

    // JSONパラメーター
    public static String itemsKey = "items";
    public static String nextTokenKey = "nextToken";

    // 本番ホスト向けの定数
    public static String remoteStatusesPath = "/api/v1/statuses";
    /**
     * These keys and paths are used by the builders that target productionBaseUrl rather than the
     * signed-in account's host, for example tagSearchRequest, statusSearchRequest and
     * instanceSearchRequest.
     */
    public static String remoteQueryParam = "q";
    public static String remoteUidParam = "uid";
    public static String remoteRefParam = "ref";
    public static String tlValue = "tl";
    public static String seValue = "se";
    public static String poValue = "po";
    public static String htValue = "ht";
    public static String remoteJsonParam = "json";
    public static String instanceParam = "instance";
    public static String tagsPath = "/api/v1/tags";
    public static String tagNameParam = "name";
    public static String remoteUsersPath = "/api/v1/users";
    public static String remoteStatusesSegment = "statuses";
    public static String instancesPath = "/api/v1/instances";
    public static String remoteCategoryParam = "category";
    public static String recommendedCategory = "recommended";
    /**
     * Carries a language code in trendRequest and instancesByCategoryRequest; the two take it from
     * different locale sources.
     */
    public static String languageParam = "la";
    public static String appsPath = "/api/v1/apps";
    public static String userStreamingPath = "/api/v1/streaming/user";

    /**
     * The apiUrl overloads fill each missing argument with null and end in buildUrl with a null
     * base, so the URL always points at the signed-in account's host; each extra argument adds one
     * more path part after the path.
     */
    public static URL apiUrl(String path) {
        return apiUrl(path, (String) null);
    }

    public static URL apiUrl(String path, String id) {
        return apiUrl(path, id, null);
    }

    public static URL apiUrl(String path, String id, String segment) {
        return apiUrl(path, id, segment, null);
    }

    public static URL apiUrl(String path, String id, String segment, String subId) {
        return buildUrl(null, path, id, segment, subId);
    }

    // ベースURLが未指定の場合は現在のアカウントのものを使います
    public static URL buildUrl(String base, String path, String id, String segment, String subId) {
        // A null base means the caller wants the current account's host, so apiUrl and
        // hostUrl(null, ...) produce the same URL; apiUrl callers therefore depend on a signed-in
        // user for the host.
        if (base == null) {
            base = currentBaseUrl();
        }
        // Only the id and subId are URL-encoded here; path and segment are inserted as given, so
        // segment constants must already be safe in a URL path.
        String encodedId = TextUtil.urlEncode(id);
        String encodedSubId = TextUtil.urlEncode(subId);
        return resolveUrl(UrlBuilder.toUrl(encodedSubId != null ? String.format("%s%s/%s/%s/%s", base, path, encodedId, segment, encodedSubId) : segment != null ? String.format("%s%s/%s/%s", base, path, encodedId, segment) : encodedId != null ? String.format("%s%s/%s", base, path, encodedId) : String.format("%s%s", base, path)));
    }

    /**
     * base may name another server; a null base falls back to the current account's host through
     * buildUrl. The local flag is sent only when true, so false leaves the parameter out and the
     * server's default applies.
     */
    public static URL publicTimelineUrl(String base, boolean local) {
        URL url = hostUrl(base, publicTimelinePath);
        ParamMap params = new ParamMap();
        if (local) {
            params.putBoolean("local", local);
        }
        return UrlBuilder.appendParams(url, params);
    }

    // 有効時は本番のベースURLをローカルのURLに置き換えます
    public static URL resolveUrl(URL url) {
        if (AppConfig.pushEnabled) {
            String urlString = url.toString();
            String matchedBase;
            // baseUrl is checked before productionBaseUrl, so when both prefixes match, baseUrl is
            // the one replaced.
            if (urlString.startsWith(baseUrl)) {
                matchedBase = baseUrl;
            } else if (urlString.startsWith(productionBaseUrl)) {
                matchedBase = productionBaseUrl;
            } else {
                // URLs on any other host, such as an account's own server, are left as they are
                // even while the switch is on.
                return url;
            }
            // String.replace swaps every occurrence of the matched base in the whole URL string,
            // not only the leading one, so a base that also appears inside a query value is
            // rewritten there too.
            return UrlBuilder.toUrl(urlString.replace(matchedBase, localBaseUrl));
        }
        return url;
    }

    public static URL homeTimelineUrl() {
        return apiUrl(homeTimelinePath);
    }

    /**
     * The tag is URL-encoded before it is stored in the params and then appended as the tag query
     * parameter of the hashtag streaming URL on the current host.
     */
    public static URL hashtagStreamingUrl(String tag) {
        URL url = apiUrl(streamingHashtagPath);
        ParamMap params = new ParamMap();
        params.putString("tag", TextUtil.urlEncode(tag));
        return UrlBuilder.appendParams(url, params);
    }

    public static URL favouritesUrl() {
        return apiUrl(favouritesPath);
    }

    /**
     * only_media is appended only when true; false sends no parameter, matching the
     * single-argument overload below.
     */
    public static URL accountStatusesUrl(String accountId, boolean onlyMedia) {
        URL url = apiUrl(accountsApiPath, accountId, statusesSegment);
        ParamMap params = new ParamMap();
        if (onlyMedia) {
            params.putBoolean("only_media", true);
        }
        return UrlBuilder.appendParams(url, params);
    }

    /**
     * The caller's query map is copied into a ParamMap and appended to
     * /api/v1/accounts/{accountId}/followers, so paging keys the caller puts in the map reach the
     * server unchanged.
     */
    public static URL followersUrl(TypedMap query, String accountId) {
        return UrlBuilder.appendParams(apiUrl(accountsPath, accountId, followersSegment), new ParamMap(query));
    }

    public static URL notificationsUrl() {
        URL url = apiUrl(notificationsPath);
        ParamMap params = new ParamMap();
        // The page size is fixed at 30 per call; callers have no argument to change it.
        params.putInt("limit", 30);
        return UrlBuilder.appendParams(url, params);
    }

    /**
     * The list id becomes the id part of the path, giving /api/v1/timelines/list/{listId} on the
     * current host.
     */
    public static URL listTimelineUrl(String listId) {
        return apiUrl(listTimelinePath, listId);
    }

    /**
     * Same result as publicTimelineUrl(null, local), since apiUrl and hostUrl with a null base
     * both resolve to the current account's host.
     */
    public static URL publicTimelineUrl(boolean local) {
        URL url = apiUrl(publicTimelinePath);
        ParamMap params = new ParamMap();
        if (local) {
            params.putBoolean("local", local);
        }
        return UrlBuilder.appendParams(url, params);
    }

    /**
     * Appends an empty ParamMap, so the URL equals the one from the two-argument overload with
     * onlyMedia false.
     */
    public static URL accountStatusesUrl(String accountId) {
        return UrlBuilder.appendParams(apiUrl(accountsApiPath, accountId, statusesSegment), new ParamMap());
    }

    /**
     * Like followersUrl, the query map is copied and appended to
     * /api/v1/accounts/{accountId}/following.
     */
    public static URL followingUrl(TypedMap query, String accountId) {
        return UrlBuilder.appendParams(apiUrl(accountsPath, accountId, followingSegment), new ParamMap(query));
    }

    /**
     * The hostUrl overloads mirror apiUrl but take an explicit base host and never add a subId;
     * passing null as base gives the same host as apiUrl.
     */
    public static URL hostUrl(String base, String path) {
        return hostUrl(base, path, (String) null);
    }

    public static URL hostUrl(String base, String path, String id) {
        return hostUrl(base, path, id, null);
    }

    public static URL hostUrl(String base, String path, String id, String segment) {
        return buildUrl(base, path, id, segment, null);
    }

    public static URL appConfigUrl(String identifier) {
        // The identifier is used twice, as the id path part and again as the identifier query
        // parameter, always on productionBaseUrl. For identifier "x" the result is
        // productionBaseUrl + "/api/v1/app_configs/x" with identifier=x appended.
        URL url = hostUrl(productionBaseUrl, appConfigsPath, identifier);
        ParamMap params = new ParamMap();
        params.putString(identifierParam, TextUtil.urlEncode(identifier));
        return UrlBuilder.appendParams(url, params);
    }

    public static URL relationshipsUrl(ArrayList<String> accountIds) {
        URL url = apiUrl(relationshipsPath);
        ParamMap params = new ParamMap();
        // The ids are passed as one list under the key id[], so the server receives every
        // requested account in a single relationships query.
        params.putList("id[]", accountIds);
        return UrlBuilder.appendParams(url, params);
    }

    // URLRequest
    public static HttpRequest hashtagStreamingRequest(String tag) {
        // Passing a null account makes applyAuth fall back to Account.getCurrent(), so the stream
        // is opened with the current account's token.
        return authorizedRequest(hashtagStreamingUrl(tag), null);
    }

    public static HttpRequest customEmojisRequest(Account account) {
        // The host is the given account's server, and the request is signed with that account's
        // token.
        HttpRequest request = authorizedRequest(hostUrl(account.appClient.getHost(), customEmojisPath), account);
        request.setMethod("GET");
        return request;
    }

    public static HttpRequest listStreamingRequest(String listId) {
        // The list id is sent as the list query parameter of the list streaming path on the
        // current host.
        URL url = hostUrl((String) null, streamingListPath);
        ParamMap params = new ParamMap();
        params.putString("list", listId);
        return authorizedRequest(UrlBuilder.appendParams(url, params), null);
    }

    // Helpers

    public static String currentBaseUrl() {
        // Returns the host of the signed-in account's app client, or null when no user is signed
        // in; buildUrl uses this whenever it is given a null base.
        Account account = UserManager.getInstance().getCurrentUser();
        if (account != null) {
            return account.appClient.getHost();
        }
        return null;
    }

    public static HttpRequest relationshipsRequest(ArrayList<String> accountIds) {
        return newRequest(relationshipsUrl(accountIds));
    }

    /**
     * The title is optional; when null the PUT goes out with an empty parameter map and only the
     * list id in the path.
     */
    public static HttpRequest updateListRequest(String listId, String title) {
        HttpRequest request = newRequest(apiUrl(listsPath, listId));
        ParamMap params = new ParamMap();
        if (title != null) {
            params.putString("title", title);
        }
        request.setParams(params);
        request.setMethod("PUT");
        request.contentType = "application/json";
        return request;
    }

    public static HttpRequest unfollowRequest(String accountId) {
        // Follow and unfollow are POSTs to /api/v1/accounts/{accountId}/{segment} with no
        // parameters; the JSON content type is set even though the body is empty.
        HttpRequest request = newRequest(apiUrl(accountsPath, accountId, unfollowSegment));
        request.setMethod("POST");
        request.contentType = "application/json";
        return request;
    }

    public static HttpRequest rebloggedByRequest(String statusId) {
        // Both this and favouritedByRequest read the accounts attached to one status through
        // /api/v1/statuses/{statusId}/{segment} with an explicit GET.
        HttpRequest request = newRequest(apiUrl(statusesPath, statusId, rebloggedBySegment));
        request.setMethod("GET");
        return request;
    }

    public static HttpRequest favouritedByRequest(String statusId) {
        HttpRequest request = newRequest(apiUrl(statusesPath, statusId, favouritedBySegment));
        request.setMethod("GET");
        return request;
    }

    public static HttpRequest deleteStatusRequest(String statusId) {
        // Deletes by putting the status id in the path; no body parameters are set.
        HttpRequest request = newRequest(apiUrl(statusesPath, statusId));
        request.setMethod("DELETE");
        request.contentType = "application/json";
        return request;
    }

    public static HttpRequest contextRequest(String statusId) {
        // No method is set, so the request keeps whatever default HttpRequest uses.
        return newRequest(apiUrl(statusesPath, statusId, contextSegment));
    }

    public static HttpRequest favouriteRequest(String statusId) {
        // The four status actions below differ only in the segment after
        // /api/v1/statuses/{statusId}; each is a POST with an empty JSON body.
        HttpRequest request = newRequest(apiUrl(statusesPath, statusId, favouriteSegment));
        request.setMethod("POST");
        request.contentType = "application/json";
        return request;
    }

    public static HttpRequest unfavouriteRequest(String statusId) {
        HttpRequest request = newRequest(apiUrl(statusesPath, statusId, unfavouriteSegment));
        request.setMethod("POST");
        request.contentType = "application/json";
        return request;
    }

    public static HttpRequest reblogRequest(String statusId) {
        HttpRequest request = newRequest(apiUrl(statusesPath, statusId, reblogSegment));
        request.setMethod("POST");
        request.contentType = "application/json";
        return request;
    }

    public static HttpRequest unreblogRequest(String statusId) {
        HttpRequest request = newRequest(apiUrl(statusesPath, statusId, unreblogSegment));
        request.setMethod("POST");
        request.contentType = "application/json";
        return request;
    }

    /**
     * A null query map is passed, so no paging parameters are added beyond what ParamMap builds
     * from it.
     */
    public static HttpRequest followingRequest(String accountId) {
        return newRequest(followingUrl((TypedMap) null, accountId));
    }

    public static HttpRequest followRequest(String accountId) {
        HttpRequest request = newRequest(apiUrl(accountsPath, accountId, followSegment));
        request.setMethod("POST");
        request.contentType = "application/json";
        return request;
    }

    // アプリ内ブロードキャストを送信します
    public static void sendLocalBroadcast(String intentAction) {
        // The Intent carries only the action string and no extras, and it is delivered through
        // LocalBroadcastManager, so only receivers registered in this app for that action see it.
        Intent intent = new Intent(intentAction);
        LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext()).sendBroadcast(intent);
    }

    // AppToken & Streaming Urls

    public static HttpRequest userStreamingRequest() {
        // The user stream has no query parameters; the host and the token both come from the
        // current account.
        return authorizedRequest(hostUrl((String) null, userStreamingPath), null);
    }

    public static HttpRequest publicStreamingRequest() {
        return authorizedRequest(hostUrl((String) null, streamingPublicPath), null);
    }

    public static HttpRequest removeAccountsFromListRequest(String listId, ArrayList<String> accountIds) {
        // The ids go in the query string as account_ids[] because this request is a DELETE, while
        // addAccountsToListRequest sends them in a JSON body as account_ids.
        URL url = apiUrl(listsPath, listId, accountsSegment);
        ParamMap params = new ParamMap();
        if (accountIds != null) {
            params.putList("account_ids[]", accountIds);
        }
        HttpRequest request = newRequest(UrlBuilder.appendParams(url, params));
        request.setMethod("DELETE");
        return request;
    }

    public static HttpRequest followersRequest(String accountId) {
        return newRequest(followersUrl((TypedMap) null, accountId));
    }

    /**
     * Registration is sent to the given base host, not the current one, and uses a bare
     * HttpRequest, so no account token is attached; the app does not need a signed-in account to
     * call this.
     */
    public static HttpRequest registerAppRequest(String base, String clientName, String scopes, String website, String redirectUris) {
        URL url = hostUrl(base, appsPath);
        HttpRequest httpRequest = new HttpRequest(url);
        ParamMap params = new ParamMap();
        // Each value is URL-encoded before it is put into the POST params.
        params.putString("client_name", TextUtil.urlEncode(clientName));
        params.putString("scopes", TextUtil.urlEncode(scopes));
        params.putString("redirect_uris", TextUtil.urlEncode(redirectUris));
        params.putString("website", TextUtil.urlEncode(website));
        httpRequest.setParams(params);
        httpRequest.setMethod("POST");
        httpRequest.setHeader("Accept", "application/json");
        return httpRequest;
    }

    /**
     * Goes to productionBaseUrl without a token; q and instance are each added only when non-null,
     * so both null gives a bare /api/v1/tags query.
     */
    public static HttpRequest tagSearchRequest(String query, String instance) {
        URL url = hostUrl(productionBaseUrl, tagsPath);
        ParamMap params = new ParamMap();
        if (query != null) {
            params.putString(remoteQueryParam, TextUtil.urlEncode(query));
        }
        if (instance != null) {
            params.putString(instanceParam, TextUtil.urlEncode(instance));
        }
        URL queryUrl = UrlBuilder.appendParams(url, params);
        HttpRequest httpRequest = new HttpRequest(queryUrl);
        httpRequest.setMethod("GET");
        httpRequest.setHeader("Accept", "application/json");
        return httpRequest;
    }

    /**
     * Unlike the tag and user searches, this one is built with newRequest, so it carries the
     * current account's token while still targeting productionBaseUrl. Each of q, instance and ref
     * is optional.
     */
    public static HttpRequest statusSearchRequest(String query, String instance, String ref) {
        URL url = hostUrl(productionBaseUrl, remoteStatusesPath);
        ParamMap params = new ParamMap();
        if (query != null) {
            params.putString(remoteQueryParam, TextUtil.urlEncode(query));
        }
        if (instance != null) {
            params.putString(instanceParam, TextUtil.urlEncode(instance));
        }
        if (ref != null) {
            params.putString(remoteRefParam, TextUtil.urlEncode(ref));
        }
        HttpRequest request = newRequest(UrlBuilder.appendParams(url, params));
        request.setMethod("GET");
        request.contentType = "application/json";
        request.setHeader("Accept", "application/json");
        return request;
    }

    public static HttpRequest publicTimelineRequest(String base, boolean local) {
        // Another server's timeline is read without the current account's token.
        if (base != null && !base.equals(currentBaseUrl())) {
            HttpRequest request = new HttpRequest(publicTimelineUrl(base, local));
            request.setHeader("Accept", "application/json");
            return request;
        }
        // A null base, or one equal to the current host, falls through to here and is sent with
        // the current account's token. For example base null and local true gives
        // /api/v1/timelines/public with local=true on the current host.
        return newRequest(publicTimelineUrl(base, local));
    }

    /**
     * Same shape as tagSearchRequest but against /api/v1/users on productionBaseUrl, again without
     * a token.
     */
    public static HttpRequest userSearchRequest(String query, String instance) {
        URL url = hostUrl(productionBaseUrl, remoteUsersPath);
        ParamMap params = new ParamMap();
        if (query != null) {
            params.putString(remoteQueryParam, TextUtil.urlEncode(query));
        }
        if (instance != null) {
            params.putString(instanceParam, TextUtil.urlEncode(instance));
        }
        URL queryUrl = UrlBuilder.appendParams(url, params);
        HttpRequest httpRequest = new HttpRequest(queryUrl);
        httpRequest.setMethod("GET");
        httpRequest.setHeader("Accept", "application/json");
        return httpRequest;
    }

    /**
     * q is always added, so query is expected to be non-null; resolve is sent only when true.
     */
    public static HttpRequest searchRequest(String query, boolean resolve) {
        URL url = apiUrl(searchPath);
        ParamMap params = new ParamMap();
        params.putString(queryParam, TextUtil.urlEncode(query));
        if (resolve) {
            params.putBoolean("resolve", true);
        }
        return newRequest(UrlBuilder.appendParams(url, params));
    }

    /**
     * Asks productionBaseUrl for statuses in the trend category, adding the default locale's
     * language code under la when the locale reports one, and signs the request with the current
     * account's token.
     */
    public static HttpRequest trendRequest() {
        URL url = hostUrl(productionBaseUrl, remoteStatusesPath);
        ParamMap params = new ParamMap();
        params.putString(remoteCategoryParam, "trend");
        String language = Locale.getDefault().getLanguage();
        if (language != null) {
            params.putString(languageParam, language);
        }
        HttpRequest request = newRequest(UrlBuilder.appendParams(url, params));
        request.setMethod("GET");
        request.setHeader("Accept", "application/json");
        return request;
    }

    /**
     * The body nests the caller's JSON string one level down: {"status": {"json": ...}}. A null
     * json still sends the status key with an empty object.
     */
    public static HttpRequest postRemoteStatusRequest(String json) {
        URL url = hostUrl(productionBaseUrl, remoteStatusesPath);
        ParamMap statusParams = new ParamMap();
        if (json != null) {
            statusParams.putString(remoteJsonParam, json);
        }
        ParamMap params = new ParamMap();
        params.putObject("status", statusParams);
        HttpRequest request = newRequest(url);
        request.setMethod("POST");
        request.setHeader("Accept", "application/json");
        request.contentType = "application/json";
        request.setParams(params);
        return request;
    }

    /**
     * The status id is URL-encoded by buildUrl as the id part, giving productionBaseUrl +
     * "/api/v1/statuses/{statusId}" with a DELETE and the current token.
     */
    public static HttpRequest deleteRemoteStatusRequest(String statusId) {
        HttpRequest request = newRequest(hostUrl(productionBaseUrl, remoteStatusesPath, statusId));
        request.setMethod("DELETE");
        request.setHeader("Accept", "application/json");
        return request;
    }

    public static HttpRequest followRequestsRequest() {
        return newRequest(apiUrl(followRequestsPath));
    }

    /**
     * The body is {"tag": {"name": name}}, with name left out when null but the tag object always
     * present.
     */
    public static HttpRequest createTagRequest(String name) {
        URL url = hostUrl(productionBaseUrl, tagsPath);
        ParamMap tagParams = new ParamMap();
        if (name != null) {
            tagParams.putString(tagNameParam, name);
        }
        ParamMap params = new ParamMap();
        params.putObject("tag", tagParams);
        HttpRequest request = newRequest(url);
        request.setMethod("POST");
        request.setHeader("Accept", "application/json");
        request.contentType = "application/json";
        request.setParams(params);
        return request;
    }

    public static HttpRequest blocksRequest() {
        return newRequest(apiUrl(blocksPath));
    }

    /**
     * Searches productionBaseUrl's /api/v1/instances with an optional q and no token.
     */
    public static HttpRequest instanceSearchRequest(String query) {
        URL url = hostUrl(productionBaseUrl, instancesPath);
        ParamMap params = new ParamMap();
        if (query != null) {
            params.putString(remoteQueryParam, TextUtil.urlEncode(query));
        }
        URL queryUrl = UrlBuilder.appendParams(url, params);
        HttpRequest httpRequest = new HttpRequest(queryUrl);
        httpRequest.setMethod("GET");
        httpRequest.setHeader("Accept", "application/json");
        return httpRequest;
    }

    public static HttpRequest mutesRequest() {
        return newRequest(apiUrl(mutesPath));
    }

    /**
     * The language here comes from the app context's resource configuration, whereas trendRequest
     * reads Locale.getDefault(); the la value is added every time.
     */
    public static HttpRequest instancesByCategoryRequest(String category) {
        URL url = hostUrl(productionBaseUrl, instancesPath);
        ParamMap params = new ParamMap();
        if (category != null) {
            params.putString(remoteCategoryParam, TextUtil.urlEncode(category));
        }
        String language = BaseApplication.getInstance().getAppContext().getResources().getConfiguration().locale.getLanguage();
        params.putString(languageParam, language);
        URL queryUrl = UrlBuilder.appendParams(url, params);
        HttpRequest httpRequest = new HttpRequest(queryUrl);
        httpRequest.setMethod("GET");
        httpRequest.setHeader("Accept", "application/json");
        return httpRequest;
    }

    public static HttpRequest listsRequest() {
        return newRequest(apiUrl(listsPath));
    }

    /**
     * Looks up one server by name through the instance query parameter on productionBaseUrl,
     * without a token.
     */
    public static HttpRequest instanceRequest(String instance) {
        URL url = hostUrl(productionBaseUrl, instancesPath);
        ParamMap params = new ParamMap();
        if (instance != null) {
            params.putString(instanceParam, TextUtil.urlEncode(instance));
        }
        URL queryUrl = UrlBuilder.appendParams(url, params);
        HttpRequest httpRequest = new HttpRequest(queryUrl);
        httpRequest.setMethod("GET");
        httpRequest.setHeader("Accept", "application/json");
        return httpRequest;
    }

    /**
     * Uses the current account for both the host and the token; see the two-argument overload for
     * how "me" is handled.
     */
    public static HttpRequest accountRequest(String accountId) {
        return accountRequest(accountId, Account.getCurrent());
    }

    /**
     * Block, unblock, mute and unmute are POSTs to /api/v1/accounts/{accountId}/{segment} with no
     * params and no content type set.
     */
    public static HttpRequest blockRequest(String accountId) {
        HttpRequest request = newRequest(apiUrl(accountsPath, accountId, blockSegment));
        request.setMethod("POST");
        return request;
    }

    public static HttpRequest unblockRequest(String accountId) {
        HttpRequest request = newRequest(apiUrl(accountsPath, accountId, unblockSegment));
        request.setMethod("POST");
        return request;
    }

    public static HttpRequest muteRequest(String accountId) {
        HttpRequest request = newRequest(apiUrl(accountsPath, accountId, muteSegment));
        request.setMethod("POST");
        return request;
    }

    public static HttpRequest unmuteRequest(String accountId) {
        HttpRequest request = newRequest(apiUrl(accountsPath, accountId, unmuteSegment));
        request.setMethod("POST");
        return request;
    }

    /**
     * Lists that contain the given account, read from /api/v1/accounts/{accountId}/lists on the
     * current host.
     */
    public static HttpRequest accountListsRequest(String accountId) {
        return newRequest(apiUrl(accountsPath, accountId, listsSegment));
    }

    public static HttpRequest accountSearchRequest(String query) {
        URL url = apiUrl(accountSearchPath);
        ParamMap params = new ParamMap();
        params.putString(queryParam, TextUtil.urlEncode(query));
        return newRequest(UrlBuilder.appendParams(url, params));
    }

    /**
     * The account id of the requester goes in the path, giving
     * /api/v1/follow_requests/{accountId}/authorize; rejectFollowRequest differs only in the final
     * segment.
     */
    public static HttpRequest authorizeFollowRequest(String accountId) {
        HttpRequest request = newRequest(apiUrl(followRequestsPath, accountId, authorizeSegment));
        request.setMethod("POST");
        return request;
    }

    public static HttpRequest rejectFollowRequest(String accountId) {
        HttpRequest request = newRequest(apiUrl(followRequestsPath, accountId, rejectSegment));
        request.setMethod("POST");
        return request;
    }

    /**
     * Creates a list on the current host; title is sent only when non-null, otherwise the POST has
     * an empty JSON body.
     */
    public static HttpRequest createListRequest(String title) {
        HttpRequest request = newRequest(apiUrl(listsPath));
        ParamMap params = new ParamMap();
        if (title != null) {
            params.putString("title", title);
        }
        request.setParams(params);
        request.setMethod("POST");
        request.contentType = "application/json";
        return request;
    }

    public static HttpRequest deleteListRequest(String listId) {
        HttpRequest request = newRequest(apiUrl(listsPath, listId));
        request.setMethod("DELETE");
        return request;
    }

    public static HttpRequest listAccountsRequest(String listId) {
        return newRequest(apiUrl(listsPath, listId, accountsSegment));
    }

    public static HttpRequest unregisterDeviceRequest(String deviceId, String uid) {
        // The device id becomes the id path part on baseUrl, giving baseUrl +
        // "/api/v1/devices/{deviceId}".
        URL url = hostUrl(baseUrl, devicesPath, deviceId);
        newRequest(url);
        new ParamMap().putString(uidParam, uid);
        ParamMap params = new ParamMap();
        // The uid is sent URL-encoded in the query string under device[uid], since the request is
        // a DELETE with no body.
        params.putString("device[uid]", TextUtil.urlEncode(uid));
        HttpRequest request = newRequest(UrlBuilder.appendParams(url, params));
        request.setMethod("DELETE");
        return request;
    }

    // アカウントが未指定の場合は現在のアカウントのトークンを付与します
    public static HttpRequest applyAuth(HttpRequest request, Account account) {
        // A null account means the current one; a token is attached only when an account exists
        // and its accessToken is non-null, so a signed-out call still returns a usable request
        // without auth.
        if (account == null) {
            account = Account.getCurrent();
        }
        if (account != null) {
            String accessToken = account.accessToken;
            if (accessToken != null) {
                request.setAuthToken(accessToken);
            }
        }
        // The Accept header is set in every case, which is why builders that go through newRequest
        // or authorizedRequest do not need to set it themselves.
        request.setHeader("Accept", "application/json");
        return request;
    }

    /**
     * Binds the request to whichever account is current at call time; later account switches do
     * not change an already built request.
     */
    public static HttpRequest newRequest(URL url) {
        return authorizedRequest(url, Account.getCurrent());
    }

    public static HttpRequest accountRequest(String accountId, Account account) {
        // accountId must be non-null because equals is called on it. "me" is mapped to
        // verify_credentials, so accountRequest("me") fetches /api/v1/accounts/verify_credentials
        // for the given account.
        if (accountId.equals(meSegment)) {
            accountId = "verify_credentials";
        }

        // With a non-null account, both the host and the token come from that account; with null,
        // the host falls back to the current user through buildUrl and applyAuth picks the current
        // token.
        return authorizedRequest(hostUrl(account != null ? account.appClient.getHost() : null, accountsPath, accountId), account);
    }

    public static HttpRequest updateCredentialsRequest(String displayName, String note, String avatarFileName, byte[] avatar, String headerFileName, byte[] header, Account account) {
        // account must be non-null. It gives both the host and the token.
        HttpRequest request = authorizedRequest(hostUrl(account.appClient.getHost(), accountsPath, "update_credentials"), account);
        // PATCH as multipart so text fields and image files travel in one request; display_name
        // and note are added only when non-null.
        request.setMethod("PATCH");
        request.contentType = "multipart/form-data";
        ParamMap params = new ParamMap();
        if (displayName != null) {
            params.putString("display_name", displayName);
        }
        if (note != null) {
            params.putString("note", note);
        }

        // Each file part is a map with paramName, fileName and fileData; the avatar and header
        // images use the server field names avatar and header.
        ArrayList<TypedMap> fileParts = new ArrayList<>();
        if (avatar != null) {
            ParamMap avatarPart = new ParamMap();
            avatarPart.putString("paramName", "avatar");
            // The file name is the MD5 hex of the image bytes, so identical images always get the
            // same name and the caller-supplied file name arguments are not used.
            avatarPart.putString("fileName", TextUtil.md5Hex(avatar));
            avatarPart.putObject("fileData", avatar);
            fileParts.add(avatarPart);
        }
        if (header != null) {
            ParamMap headerPart = new ParamMap();
            headerPart.putString("paramName", "header");
            headerPart.putString("fileName", TextUtil.md5Hex(header));
            headerPart.putObject("fileData", header);
            fileParts.add(headerPart);
        }
        // fileParts is replaced only when at least one image was given; with no images the request
        // keeps its own fileParts value.
        if (fileParts.size() > 0) {
            request.fileParts = fileParts;
        }
        request.setParams(params);
        return request;
    }

    /**
     * Registers this device for push on baseUrl's /api/v1/devices with one flag per notification
     * type.
     */
    public static HttpRequest deviceRegistrationRequest(String deviceIdentifier, String uid, boolean notifyFollow, boolean notifyMention, boolean notifyFavourite, boolean notifyReblog) {
        URL url = hostUrl(baseUrl, devicesPath);
        String language = Locale.getDefault().getLanguage();
        String id = TimeZone.getDefault().getID();
        // The access token is read from the current user, so a user must be signed in when this is
        // called.
        String accessToken = UserManager.getInstance().getCurrentUser().accessToken;
        // Returns null instead of a request when the device identifier, uid, language, token or
        // time zone id is null, so callers must check the result before sending it.
        if (deviceIdentifier == null) {
            return null;
        } else if (uid == null) {
            return null;
        } else if ("android" == null) {
            return null;
        } else if (language == null) {
            return null;
        } else if (accessToken == null) {
            return null;
        } else if (id == null) {
            return null;
        } else {
            // The body has the shape {"device": {device_identifier, os: "android", lang, timezone,
            // uid, access_token, preference: {notify_follow, notify_mention, notify_favourite,
            // notify_reblog}}}. For example a Japanese locale sends lang "ja" and the time zone is
            // the default zone id such as "Asia/Tokyo".
            ParamMap params = new ParamMap();
            ParamMap deviceParams = new ParamMap();
            ParamMap preferenceParams = new ParamMap();
            preferenceParams.putBoolean("notify_follow", notifyFollow);
            preferenceParams.putBoolean("notify_mention", notifyMention);
            preferenceParams.putBoolean("notify_favourite", notifyFavourite);
            preferenceParams.putBoolean("notify_reblog", notifyReblog);
            deviceParams.putString(deviceIdentifierParam, deviceIdentifier);
            deviceParams.putString(osParam, "android");
            deviceParams.putString(langParam, language);
            deviceParams.putString(timezoneParam, id);
            deviceParams.putString(uidParam, uid);
            deviceParams.putString(accessTokenParam, accessToken);
            deviceParams.putObject("preference", preferenceParams);
            params.putObject("device", deviceParams);
            // newRequest also puts the current token in the auth header, so the token reaches the
            // server both in the header and in the device body.
            HttpRequest request = newRequest(url);
            request.contentType = "application/json";
            request.setParams(params);
            request.setMethod("POST");
            return request;
        }
    }

    /**
     * Sends the ids in the JSON body under account_ids; a null list leaves the body empty.
     */
    public static HttpRequest addAccountsToListRequest(String listId, ArrayList<String> accountIds) {
        HttpRequest request = newRequest(apiUrl(listsPath, listId, accountsSegment));
        ParamMap params = new ParamMap();
        if (accountIds != null) {
            params.putList("account_ids", accountIds);
        }
        request.setParams(params);
        request.setMethod("POST");
        request.contentType = "application/json";
        return request;
    }

    /**
     * account must be non-null; it supplies both the host the status is posted to and the token it
     * is signed with.
     */
    public static HttpRequest statusPostRequest(String status, List<String> mediaIds, String inReplyToId, String visibility, boolean sensitive, String spoilerText, Account account) {
        HttpRequest request = authorizedRequest(hostUrl(account.appClient.getHost(), statusesPath), account);
        ParamMap params = new ParamMap();
        if (status != null) {
            params.putString("status", status);
        }

        // An empty media list is treated like null and omitted; otherwise the ids are copied into
        // a new ArrayList before being stored.
        if (mediaIds != null && mediaIds.size() > 0) {
            params.putList("media_ids", new ArrayList<>(mediaIds));
        }
        if (inReplyToId != null) {
            params.putString("in_reply_to_id", inReplyToId);
        }

        if (visibility != null) {
            params.putString("visibility", visibility);
        }

        // sensitive is always sent, including false, while the other fields are sent only when
        // present.
        params.putBoolean("sensitive", sensitive);

        // An empty spoiler text is omitted, so "" and null both produce a post without a content
        // warning.
        if (spoilerText != null && spoilerText.length() > 0) {
            params.putString("spoiler_text", spoilerText);
        }

        request.setParams(params);
        request.setMethod("POST");
        request.contentType = "application/json";
        return request;
    }

    /**
     * Uploads one file as multipart to /api/v1/media on the given account's host; account must be
     * non-null.
     */
    public static HttpRequest mediaUploadRequest(String fileName, byte[] fileData, Account account) {
        HttpRequest request = authorizedRequest(hostUrl(account.appClient.getHost(), mediaPath), account);
        request.setMethod("POST");
        request.contentType = "multipart/form-data";
        ParamMap filePart = new ParamMap();
        filePart.putString("paramName", "file");
        filePart.putString("fileName", fileName);
        filePart.putObject("fileData", fileData);
        // The part is added to the request's own fileParts list, whereas updateCredentialsRequest
        // assigns a new list.
        request.fileParts.add(filePart);
        return request;
    }

    /**
     * Every newRequest call and most builders end here: a fresh HttpRequest for the URL, passed
     * through applyAuth with the given account or, when null, the current one.
     */
    public static HttpRequest authorizedRequest(URL url, Account account) {
        return applyAuth(new HttpRequest(url), account);
    }
}
