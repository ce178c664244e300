/*
 * Holds one news article's fields and serves both as a Realm-persistable object and as a Gson
 * mapping target. Code such as the GoogleNews parser fills it one setter at a time, and the
 * adapters read it through the getters. In that parser, name is filled from the article's source
 * name.
 */
package id.news.app.crocodic.developer.FragmentHome;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class HomeDataModel extends RealmObject {

    /**
     * Realm requires primary keys to be unique among stored objects. The GoogleNews parser never
     * sets id, so its instances keep 0 and need distinct ids before more than one of them is
     * stored.
     */
    @PrimaryKey
    private int id;

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("author")
    private String author;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("urlToImage")
    private String urlToImage;
    @Expose
    @SerializedName("publishedAt")
    private String publishedAt;
    @Expose
    @SerializedName("content")
    private String content;

    /**
     * Realm needs a public no-argument constructor so it can create instances itself.
     */
    public HomeDataModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public void setUrlToImage(String urlToImage) {
        this.urlToImage = urlToImage;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
