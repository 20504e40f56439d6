/*
 * Holds the text, image and link for a share action and carries them between screens as a
 * Parcelable. share() fills one and hands it to ShareActivity.start. The getters for title,
 * content, image and link substitute fixed defaults whenever the stored value counts as empty
 * under StringUtils.isEmpty, which also treats whitespace and the texts "null", "None" and
 * "(null)" as empty. writeToParcel and the Parcel constructor copy the raw fields, so the defaults
 * are applied again on the receiving side rather than stored.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.qc.singing.activity.ShareActivity;

public class ShareBean implements Parcelable
{

    String title;
    String content;
    String imageUrl;
    String linkUrl;
    String subtitle;
    String tag;

    public String getTitle()
    {
        return StringUtils.isEmpty(title) ? "买唱" : title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getContent()
    {
        return StringUtils.isEmpty(content) ? "嗨聊听歌，卖唱赚钱，玩转【买唱】" : content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getImageUrl()
    {
        return StringUtils.isEmpty(imageUrl) ? "http://assets.example/appicon/icon.jpg" : imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl()
    {
        return StringUtils.isEmpty(linkUrl) ? Constants.WEBSITE_URL : linkUrl;
    }

    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public ShareBean()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
        dest.writeString(subtitle);
        dest.writeString(tag);
    }

    protected ShareBean(Parcel in)
    {
        this.title = in.readString();
        this.content = in.readString();
        this.imageUrl = in.readString();
        this.linkUrl = in.readString();
        this.subtitle = in.readString();
        this.tag = in.readString();
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>()
    {
        @Override
        public ShareBean createFromParcel(Parcel source)
        {
            // Delegates to the Parcel constructor, which reads the six strings back in the order
            // writeToParcel wrote them.
            return createBean(source);
        }

        @Override
        public ShareBean[] newArray(int size)
        {
            return newBeanArray(size);
        }

        public ShareBean createBean(Parcel source)
        {
            return new ShareBean(source);
        }

        public ShareBean[] newBeanArray(int size)
        {
            return new ShareBean[size];
        }
    };


    /**
     * Subtitle and tag stay null here; empty arguments are stored as given and only replaced by
     * defaults when read through the getters.
     */
    public static void share(Activity mContext, String title, String content, String imageUrl, String linkUrl)
    {

        ShareBean bean = new ShareBean();
        bean.setTitle(title);
        bean.setContent(content);
        bean.setImageUrl(imageUrl);
        bean.setLinkUrl(linkUrl);

        ShareActivity.start(mContext, bean);
    }
}
