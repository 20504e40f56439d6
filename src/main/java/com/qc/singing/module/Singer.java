/*
 * Describes a singer, with a name, type codes, image references and a search initial, and makes it
 * Parcelable. The write order differs from the order in which the fields are declared. The Parcel
 * constructor therefore follows writeToParcel, not the declarations: id, name, image, remark,
 * type, typeId, imageKey, imgUrl, initials, then photosBean.
 */
package com.qc.singing.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.qc.singing.bean.PhotosBean;

/**
* 
* @Description: 歌手类
*/
public class Singer extends JsonObjectModule implements Parcelable {
	public PhotosBean photosBean;
    public String name;     //歌手名字
	/**
	 * typeId is a String while type is an int, and the two are parcelled separately.
	 */
	public String typeId;     //歌手type 1 男 2 女 3 乐队 4 其他
    public String id;

	/// 歌手 subject  (根据不同的歌手类别  显示不同的字)
	/**
	 * 1 男 2 女
	 */
	public int type;

    public String initials; //首字母      仅仅提供 给 联想搜索用
    public String imageKey;
    public String imgUrl;
    public String image;
    public String remark;
	public Singer() {
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.image);
		dest.writeString(this.remark);
		dest.writeInt(this.type);
		dest.writeString(this.typeId);
		dest.writeString(this.imageKey);
		dest.writeString(this.imgUrl);
		dest.writeString(this.initials);
		dest.writeParcelable(this.photosBean, 0);
	}

	protected Singer(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.image = in.readString();
		this.remark = in.readString();
		this.type = in.readInt();
		this.typeId = in.readString();
		this.imageKey = in.readString();
		this.imgUrl = in.readString();
		this.initials = in.readString();
		// The PhotosBean class loader lets readParcelable find the nested object's CREATOR.
		this.photosBean = in.readParcelable(PhotosBean.class.getClassLoader());
	}

	public static final Creator<Singer> CREATOR = new Creator<Singer>() {
		@Override
		public Singer createFromParcel(Parcel source) {
			return new Singer(source);
		}

		@Override
		public Singer[] newArray(int size) {
			return new Singer[size];
		}
	};
}
