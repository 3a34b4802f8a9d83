/*
 * Holds one text record with its translation, URL, bookmark and id, and moves it through an
 * Android Parcel; writeToParcel and the nested Creator pair up through CREATOR.
 */
package com.lib.wd.bean

import android.os.Parcel
import android.os.Parcelable

data class RecordBean(
    var originalText: String,
    var translatedText: String,
    var contentUrl: String,
    var bookmark: Int,
    var id: Long
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out?.writeString(originalText)
        out?.writeString(translatedText)
        out?.writeString(contentUrl)
        out?.writeInt(bookmark)
        out?.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RecordBean> {
        /**
         * Reads back in the exact write order, three strings then Int then Long; a null string
         * throws here.
         */
        override fun createFromParcel(parcel: Parcel): RecordBean {
            return RecordBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<RecordBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordBean> = Creator()
    }

}
