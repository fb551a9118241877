/*
 * Models one status parsed from server JSON and renders its text with custom emoji images.
 * applyJson fills the fields from a map and then rebuilds the header, the emoji map and the styled
 * spans. createObject writes the same keys back, so a Post can be copied or stored and later read
 * again through applyJson. Emoji images load through the AsyncDrawableList base, one slot per
 * entry of the original post's emoji list, and reach the text formatter through loadBitmap and
 * hasImage. loadAll refreshes a post from another instance by searching its URL on the current
 * user's server and applying the first status found.
 */
package com.brarefen.malib.posts;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;

import com.brarefen.malib.R;
import com.brarefen.malib.TextFormatter;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.session.ErrorFactory;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.users.Account;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AsyncDrawableList;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ImageAdContent;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSMediaItem;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TypedMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Defines a post and provides methods to interact with it.
 */
public class Post extends AsyncDrawableList implements TextUtil.EmojiImageProvider {

    /**
     * Icon chosen by updateHeader: comment for replies, reblog for boosts, none otherwise; only
     * those three values are assigned in this class.
     */
    public enum PostHeaderIconType {
        MAPostHeaderIconTypeNone,
        MAPostHeaderIconTypeComment,
        MAPostHeaderIconTypeReblog,
        MAPostHeaderIconTypeFavourite,
        MAPostHeaderIconTypeFollow
    }

    //Backend Json as reference
    public TypedMap jsonData;


    public Account account;
    /**
     * Instance host the post came from; when null, isForeignInstance treats the post as local.
     */
    public String instance;
    /**
     * Set only when the parsed map carries in_reply_to_post_data, which createObject writes for a
     * nested reply.
     */
    public Post inReplyToPost;
    /**
     * Boosted post; when set, getOriginal returns it and the emoji, text and mention-author logic
     * reads from it instead of this wrapper.
     */
    public Post reblog;

    public String id;
    public String uid;
    /**
     * Raw emoji maps; the original post's list fixes the index order shared by emoji drawables,
     * URLs and the drawable count.
     */
    public List<HashMap> emojis;
    public List<HashMap> tags;
    public List<HashMap> mentions;
    /**
     * Media items built locally, for example by the compose constructor, and written back by
     * createObject under mediaItems.
     */
    public List<SSMediaItem> mediaItems;
    /**
     * Raw attachment maps from the server, parsed one at a time by getMedia.
     */
    public ArrayList<TypedMap> mediaAttachments;
    public Date createdAt;
    public String inReplyToId;
    public String inReplyToAccountId;
    /**
     * applyJson raises favouriteCount to 1 when this flag is set but the count is zero.
     */
    public boolean favourited;
    public int favouriteCount;
    /**
     * applyJson raises reblogCount to 1 when this flag is set but the count is zero.
     */
    public boolean reblogged;
    public int reblogCount;
    public boolean sensitive;
    public String spoilerText;
    public String uri;
    public String url;
    public String visibility;
    public String content;
    /**
     * Plain emoji text derived from content by applyJson.
     */
    public String text;
    /**
     * Built by updateEmojiSpans from the original post's content.
     */
    public Spanned contentSpanned;
    public Spanned spoilerSpanned;
    /**
     * Maps each shortcode to its emoji map, with a Drawable entry added once the image is loaded;
     * null when no shortcode is known.
     */
    public TypedMap emojiMap;

    public boolean hidden;

    public PostHeaderIconType headerIcon;
    public String headerText;
    /**
     * Set by updateSpoilerFlag from spoilerText.
     */
    public boolean hasSpoiler;

    public Post() { init(); }
    /**
     * Copies by writing the source with createObject and parsing it back, so only fields that
     * createObject writes carry over. The instance returns through the ttdn_instance key, and the
     * header and spans are recomputed.
     */
    public Post(Post post){
        init();
        if( post != null )
            applyJson( post.createObject(), null );
    }
    /**
     * A null instance lets applyJson fall back to the stored ttdn_instance key.
     */
    public Post(TypedMap data, String instance ) {
        init();
        if( data != null )
            applyJson( data, instance );
    }

    /**
     * Hook run first by each of the four constructors.
     */
    public void init() {
    }

    /**
     * Builds an unsent post from compose input; no JSON is applied, so jsonData, id, header and
     * spans stay unset.
     */
    public Post(String content, String spoilerText, String visibility, boolean sensitive, String inReplyToId, List<SSMediaItem> media, Account account) {
        init();
        this.content				= content;
        this.spoilerText 		= spoilerText;
        this.visibility 			= visibility;
        this.sensitive 			= sensitive;
        this.inReplyToId 		= inReplyToId;
        this.mediaItems 			= media;
        this.account 			= account;
    }

    public boolean hasInstanceInfo() {
        // True when either the post or its author records an instance host; account must be set.
        return instance != null || account.instance != null;
    }

    public boolean isForeignInstance() {
        // A post is foreign only when it records an instance that differs from the current user's
        // host.
        return instance != null && !instance.equals( UserManager.getInstance().getCurrentUser().profile.getInstanceHost() );
    }

    public boolean isOwnPost()
    {
        // Compares server hosts only, so any author on the user's own server matches, not just the
        // user.
        return UserManager.getInstance().getCurrentUser().profile.getInstanceHost().equals( account.getInstanceHost() );
    }

    /** Media helpers */

    public static SSMediaItem parseMedia( TypedMap data, String baseUrl ) {
        // Expects a type entry, because type.equals is called on it below.
        String type = data.getStringOrNull( "type" );

        // An already loaded drawable stored under UIImage is handed to the item.
        Drawable drawable = (Drawable)data.getObjectOrNull( "UIImage" );
        String urlString = resolveMediaUrl( data.getStringOrNull("url"), baseUrl );
        String previewUrlString = resolveMediaUrl( data.getStringOrNull("preview_url"), baseUrl );
        String remoteUrl = data.getStringOrNull("remote_url");

        Uri url = urlString != null ? Uri.parse( urlString ) : null;
        Uri previewUrl = previewUrlString != null ? Uri.parse( previewUrlString ) : null;

        SSMediaItem item;

        if( type.equals( "image" ) ) {
            item = new SSMediaItem(SSMediaItem.MediaType.kSSMediaTypeImage, drawable, url, previewUrl);
        }
        else if( type.equals( "video" ) ) {
            item = new SSMediaItem(SSMediaItem.MediaType.kSSMediaTypeVideo, drawable, url, previewUrl);
        }
        else if( type.equals( "gifv" ) ) {
            item = new SSMediaItem(SSMediaItem.MediaType.kSSMediaTypeAnimationGifVideo, drawable, url, previewUrl);
        }
        else if( remoteUrl != null ) {
            Uri remoteUrl2 = Uri.parse( remoteUrl );
            item = new SSMediaItem(SSMediaItem.MediaType.kSSMediaTypeImage, drawable, remoteUrl2, remoteUrl2);
        }
        else {
            item = new SSMediaItem(SSMediaItem.MediaType.kSSMediaTypeUnknown, drawable, url, previewUrl);
        }

        // The first meta entry met during key iteration that has positive width and height sets
        // the size and ends the scan. For example, an entry of 640 by 480 gives 640x480. Entries
        // with a zero or missing size are skipped.
        TypedMap metaData = data.getMapOrNull( "meta" );
        if( metaData != null ) {
            for( String metaKey : metaData.keySet() ) {
                TypedMap sizeObj = metaData.getMapOrNull( metaKey );
                if( sizeObj != null ) {
                    int w = sizeObj.getIntOrZero( "width" );
                    int h = sizeObj.getIntOrZero( "height" );

                    if( w > 0 && h > 0 ) {
                        item.width = w;
                        item.height = h;
                        break;
                    }
                }
            }
        }

        return item;
    }

    /**
     * Only root-relative paths starting with a slash are rewritten; absolute or null URLs pass
     * through unchanged. A null base falls back to the current user's client host.
     */
    public static String resolveMediaUrl( String urlString, String baseUrl ) {
        if( baseUrl == null )
            baseUrl = UserManager.getInstance().getCurrentUser().appClient.getHost();

        if( urlString != null && urlString.startsWith( "/" ) ) {
            Uri baseUri = Uri.parse( baseUrl );
            if( baseUri.getHost() != null )
                urlString = "https://" + baseUri.getHost() + urlString;
            else
                urlString = "https://" + baseUrl + urlString;
        }

        return urlString;
    }

    /**
     * Parses the attachment on every call instead of caching it, using the author's instance host
     * as base for relative URLs. Returns null when there are no attachments or the index is past
     * the end.
     */
    public SSMediaItem getMedia( int index ) {
        if( mediaAttachments != null && (index < mediaAttachments.size()) ) {
            TypedMap m = new TypedMap(mediaAttachments.get(index));
            return parseMedia( m, getAccountId() );
        }
        return null;
    }

    public int getMediaCount() {
        return mediaAttachments != null ? mediaAttachments.size() : 0;
    }

    public int getEmojiCount() {
        // Counts the original post's emojis, so a boost reports the emojis of the boosted post.
        Post post = getOriginal();
        return post.emojis != null ? post.emojis.size() : 0;
    }

    public String getAccountId() {
        return account.getInstanceHost();
    }

    /**
     * Joins spoiler and body with a newline; for example, spoiler CW and text hi give CW, a
     * newline, then hi. With an empty spoiler only the text is returned.
     */
    public String getFullText() {
        String s = TextFormatter.toEmojiText(spoilerText);
        if( !TextUtil.isEmpty( (CharSequence) s ) )
            s = s + "\n";
        else
            s = "";
        s = s + text;
        return s;
    }

    public String getUrl() {
        return url;
    }

    /** conversion and import */

    @Override
    public Bitmap loadBitmap( String key, int index ) {
        // Looks up the emoji by shortcode key. Returns null when emojiMap is null, the entry holds
        // no Drawable yet, or the drawable is not a BitmapDrawable.
        if( emojiMap == null )
            return null;

        Bitmap bitmap = null;

        TypedMap emoji = emojiMap.getMap( key );
        if( emoji != null ) {
            Drawable drawable = (Drawable) emoji.getObject("Drawable");
            if (drawable instanceof BitmapDrawable) {
                bitmap =((BitmapDrawable) drawable).getBitmap();
            }
        }

        return bitmap;
    }

    /**
     * Writes the keys applyJson reads, plus ttdn_json for the raw server map and ttdn_instance for
     * the instance, so both survive a round trip. The author, reply and boost are written
     * recursively. Header, spans and emojiMap are not written; applyJson rebuilds them.
     */
    @Override
    public TypedMap createObject() {
        ParamMap data = new ParamMap();
        data.putObject( "ttdn_json", jsonData );

        data.putString( "id", id );
        data.putString( "ttdn_instance", instance );
        data.putString( "uid", uid );
        if( account != null )
            data.putObject( "account", account.createObject() );

        data.putString( "content", content );
        data.putString( "text", text );
        data.putObject( "media_attachments", mediaAttachments );
        // Each item is stored as a string map, which applyJson reads back through the SSMediaItem
        // map constructor.
        if( mediaItems != null ) {
            ArrayList list = new ArrayList<>();
            for( SSMediaItem item : mediaItems )
                list.add( item.toJson().toStringMap() );
            data.putObject( "mediaItems", list );
        }
        data.putObject( "tags", tags );
        data.putObject( "mentions", mentions );
        if( emojis != null )
            data.putObject( "emojis", emojis );
        data.putDate( "created_at", createdAt );
        data.putString( "in_reply_to_id", inReplyToId );
        data.putString( "in_reply_to_account_id", inReplyToAccountId );
        if( inReplyToPost != null )
            data.putObject( "in_reply_to_post_data", inReplyToPost.createObject() );
        data.putBoolean( "favourited", favourited );
        data.putInt( "favourites_count", favouriteCount );
        data.putBoolean( "reblogged", reblogged );
        data.putInt( "reblogs_count", reblogCount );
        if( reblog != null )
            data.putObject( "reblog", reblog.createObject() );
        data.putBoolean( "sensitive", sensitive );
        data.putString( "spoiler_text", spoilerText );
        data.putString( "uri", uri );
        data.putString( "url", url );
        data.putString( "visibility", visibility );
        return data;
    }


    /**
     * Builds the image request for the emoji URL at index, asking for a resize to the formatter's
     * emoji size.
     */
    @Override
    public ImageAdContent createRequest( int index ) {
        Post post = getOriginal();
        int count = getCount();
        String urlString = getEmojiUrl(index);
        ImageAdContent imageRequest = new ImageAdContent( urlString );
        imageRequest.shouldResize = true;
        imageRequest.targetSize = TextFormatter.getEmojiSize();
        return imageRequest;
    }


    /** useful helpers */

    protected void updateHeader() {
        updateEmojiSpans();

        int text;
        if( inReplyToId != null ) {
            text = R.string.post_x_replied;
            headerIcon = PostHeaderIconType.MAPostHeaderIconTypeComment;
        }
        else if( reblog != null ) {
            text = R.string.post_x_boosted;
            headerIcon = PostHeaderIconType.MAPostHeaderIconTypeReblog;
        }
        else {
            headerIcon = PostHeaderIconType.MAPostHeaderIconTypeNone;
            return;
        }
        headerText = TextUtil.resourceString( text );
    }

    /**
     * Reads emojis, content and spoiler from the original post but stores emojiMap and spans on
     * this object, so a boost renders the boosted text. getDrawable(i) pairs each emoji with the
     * drawable loaded for the same index; that drawable is absent until loading finishes. Entries
     * without a string shortcode are skipped. When the original has no emoji list, emojiMap keeps
     * whatever applyJson built.
     */
    public void updateEmojiSpans() {
        final Post post = getOriginal();
        if( post.emojis != null ) {
            // create attachments with image data for loaded emojis

            ParamMap mutableMap = new ParamMap();
            for( int i = 0; i < post.emojis.size(); ++i ) {
                HashMap e = post.emojis.get( i );
                String shortcode = (String)e.get( "shortcode" );
                Drawable dr = getDrawable( i );
                if( shortcode instanceof String ) {
                    ParamMap emoji = new ParamMap( e );
                    if( dr != null )
                        emoji.putObject("Drawable", dr );
                    mutableMap.putObject( shortcode, emoji );
                }
            }

            if( mutableMap.size() > 0 )
                emojiMap = mutableMap;
            else
                emojiMap = null;
        }

        Set<String> emojis = emojiMap != null ? emojiMap.keySet() : null;

        String replacedText = TextUtil.replaceShortcodes( post.content, emojis );
        // Passing this as image provider lets hasImage and loadBitmap decide which shortcodes
        // render as images.
        Spanned spanned = TextFormatter.htmlToEmojiText( replacedText, this );
        contentSpanned = spanned;

        String replacedSpoiler = TextUtil.replaceShortcodes( post.spoilerText, emojis );
        Spanned spoilerSpanned = TextFormatter.htmlToEmojiText( replacedSpoiler, this );
        this.spoilerSpanned = spoilerSpanned;
    }

    protected void updateSpoilerFlag() {
        hasSpoiler = !TextUtil.isEmpty( (CharSequence) spoilerText );
    }

    /**
     * Returns the boosted post for a boost and this post otherwise.
     */
    public Post getOriginal() {
        return reblog != null ? reblog : this;
    }

    public String toJsonString() {
        TypedMap data = createObject();
        return data.toJson();
    }

    public ArrayList<String> buildMentions( String me, String instance ) {
        ArrayList<String> accounts = new ArrayList<>();

        // An author on the same instance gets the short username, otherwise the full account name.
        String fromAccount = instance.equals( getOriginal().account.getInstanceHost() ) ? getOriginal().account.username : getOriginal().account.getFullAcct();
        if( fromAccount != null )
            accounts.add( fromAccount );

        if( mentions != null ) {
            for( HashMap mentionMap : mentions ) {
                TypedMap mention = new TypedMap(mentionMap);
                String mentionUsername = mention.getStringOrNull("username");
                // The mention's host comes from its profile URL; mentions lacking a username or
                // host are dropped.
                String mentionUrl = Uri.parse(mention.getStringOrNull("url")).getHost();

                if( mentionUsername != null && mentionUrl != null ) {
                    if( !instance.equals( mentionUrl ) ) {
                        mentionUsername = String.format("%s@%s", mentionUsername, mentionUrl);
                    }

                    if( mentionUsername != null )
                        accounts.add( mentionUsername );
                }
            }
        }

        if( accounts.size() > 1 ) {
            // remove ourselves from the list if other accounts are listed
            String fullMe = String.format("%s@%s", me, instance );

            // List.remove drops only the first equal entry, so a second copy of me would remain; a
            // lone self entry is never removed because of the size check.
            accounts.remove( me );
            accounts.remove( fullMe );
        }

        ArrayList<String> mentionedAccounts = new ArrayList<>();
        for( String acc : accounts ) {
            mentionedAccounts.add( String.format("@%s", acc ) );
        }
        return mentionedAccounts;
    }

    /** typed json parsing */

    public void applyJson( TypedMap data, String instance ) {
        // A map from createObject carries the raw server data under ttdn_json; a map straight from
        // the server is its own raw data.
        if( data.containsKey( "ttdn_json" ) )
            jsonData = data.getMap( "ttdn_json" );
        else
            jsonData = data;

        this.id = data.getString( "id" );
        // An explicit instance wins over the stored one and is passed to the author account.
        // Nested reply and boost posts get null, so they read their own stored value.
        this.instance = instance != null ? instance : data.getString( "ttdn_instance" );
        this.uid = data.getString( "uid" );
        TypedMap accountData = data.getMap( "account" );
        if( accountData != null )
            this.account = new Account( accountData, this.instance );
        this.emojis = data.getList( "emojis" );
        if( emojis != null ) {
            ParamMap mutableMap = new ParamMap();
            for (HashMap e : emojis) {
                TypedMap emoji = new TypedMap( e );
                String shortcode = emoji.getString( "shortcode" );
                if( shortcode != null )
                    mutableMap.putObject( shortcode, emoji );
            }
            // emojiMap is replaced only when at least one shortcode was found; otherwise the
            // previous map stays.
            if( mutableMap.size() > 0 )
                emojiMap = mutableMap;
        }

        this.content = data.getString( "content" );
        this.text = TextFormatter.toEmojiText( content );
        this.mediaAttachments = data.getList( "media_attachments" );

        ArrayList mediaItemsList = data.getList( "mediaItems" );
        // An absent or empty mediaItems list leaves the field as it was, and entries that are not
        // maps are skipped.
        if( mediaItemsList != null && mediaItemsList.size() > 0 ) {
            mediaItems = new ArrayList<>();
            for( Object obj : mediaItemsList ) {
                if( obj instanceof HashMap ) {
                    SSMediaItem mediaItem = new SSMediaItem( new TypedMap((Map)obj) );
                    mediaItems.add( mediaItem );
                }
            }
        }
        this.tags = data.getList( "tags" );
        this.mentions = data.getList( "mentions" );
        this.createdAt = data.getDate( "created_at" );
        this.inReplyToId = data.getString( "in_reply_to_id" );
        this.inReplyToAccountId = data.getString( "in_reply_to_account_id" );
        TypedMap replyPostData = data.getMap( "in_reply_to_post_data" );
        if( replyPostData != null )
            this.inReplyToPost = new Post( replyPostData, null );
        this.favourited = data.getBoolean( "favourited" );
        this.favouriteCount = data.getInt( "favourites_count" );
        this.reblogged = data.getBoolean( "reblogged" );
        this.reblogCount = data.getInt( "reblogs_count" );
        TypedMap reblog = data.getMap( "reblog" );
        if( reblog != null )
            this.reblog = new Post( reblog, null );
        this.sensitive = data.getBoolean( "sensitive" );
        this.spoilerText = data.getString( "spoiler_text" );
        this.uri = data.getString( "uri" );
        this.url = data.getString( "url" );
        this.visibility = data.getString( "visibility" );

        // Must run after content, spoiler_text, emojis, in_reply_to_id and reblog are set, because
        // it renders spans from them and picks the header.
        updateHeader();

        // Keeps counts in line with the flags; for example, favourited true with favourites_count
        // 0 shows 1.
        if( this.favourited && this.favouriteCount == 0 )
            this.favouriteCount = 1;

        if( this.reblogged && this.reblogCount == 0 )
            this.reblogCount = 1;

        updateSpoilerFlag();
    }

    public interface PostCallback {
        void onResult( RemoteAdContent request, Post post, Throwable error );
    }



    /**
     * For a foreign post, searches the current server by the post's URL and applies the first
     * status in the statuses array, if it has an id, over this object before reporting this post.
     * A foreign post without a URL fails at once with a null request. A missing status, or a
     * response that is not a JSON container, reports an incomplete-operation error. A local post
     * runs an empty request and the callback receives this post with no error.
     */
    public RemoteAdContent loadAll( final PostCallback callback )
    {
        RemoteAdContent remoteRequest;
        BaseApplication app;
        ResultCallback resultCallback;

        if( isForeignInstance() ) {
            if( url == null ) {
                callback.onResult( null, null, ErrorFactory.incompleteOperationError() );
                return null;
            }

            remoteRequest = new RemoteAdContent( ApiClient.searchRequest( url, true ) );

            app = BaseApplication.getInstance();
            resultCallback = new ResultCallback() {
                @Override
                public void onResult(AdContent request, Object result, Throwable error ) {
                    if( error == null ) {
                        RemoteAdContent remoteAdContent = (RemoteAdContent)request;
                        JsonValue json = remoteAdContent.getResponse();
                        if( json != null && json.isContainer() )
                        {
                            TypedMap searchResponse = new TypedMap( json.toJsonObject() );
                            ArrayList statusesList = searchResponse.getListOrNull( "statuses" );
                            if( statusesList != null && statusesList.size() > 0 ) {
                                TypedMap statusData = new TypedMap( (Map)statusesList.get(0) );
                                Post post2 = new Post( statusData, null );
                                if( post2.id != null ) {
                                    // Updates this object in place, so anyone holding this Post
                                    // sees the resolved fields.
                                    applyJson(post2.createObject(), null);
                                    callback.onResult(remoteAdContent, Post.this, null);
                                    return;
                                }
                            }
                        }
                        callback.onResult( (RemoteAdContent)request, null, ErrorFactory.incompleteOperationError() );
                    }
                    else {
                        callback.onResult( (RemoteAdContent)request, null, error );
                    }
                }
            };
        }
        else {
            remoteRequest = new RemoteAdContent();

            app = BaseApplication.getInstance();
            resultCallback = new ResultCallback() {
                @Override
                public void onResult(AdContent request, Object result, Throwable error) {
                    callback.onResult( (RemoteAdContent)request, Post.this, null );
                }
            };
        }

        remoteRequest.load( app, resultCallback );
        return remoteRequest;
    }


    /** EmojiImageProvider overrides */

    @Override
    public boolean hasImage( String key )
    {
        if( emojiMap == null )
            return false;

        // A shortcode counts as available as soon as it is in emojiMap, even before its drawable
        // loads; loadBitmap returns null for it until then.
        return emojiMap.containsKey( key );
    }

    // AsyncDrawableList overrides

    @Override
    public int getCount()
    {
        // One drawable slot per emoji of the original post.
        return getEmojiCount();
    }

    /**
     * Returns null for an index past the end or an entry without a string url.
     */
    public String getEmojiUrl( int index )
    {
        Post post = getOriginal();
        if( post.emojis != null && index < post.emojis.size() ) {
            Map emojiMap = post.emojis.get(index);
            String url = (String)emojiMap.get( "url" );
            if( url != null && url instanceof String )
                return (String) url;
        }
        return null;
    }

}
