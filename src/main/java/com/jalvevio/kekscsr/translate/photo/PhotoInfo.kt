/*
 * Parcelable photo group holding image paths, a time text, a single path and a selection flag. The
 * parcel constructor reads fields in the same order writeToParcel writes them: list, time, path,
 * then selected as 1 or 0. Changing one order without the other corrupts the reads.
 */
package com.jalvevio.kekscsr.translate.photo

import android.os.Parcel
import android.os.Parcelable

class PhotoInfo(var imagePaths: MutableList<String>? = null, var time: String? = null) : Parcelable {
    var path: String? = null
    var selected: Boolean = false

    constructor(parcel: Parcel) : this(parcel.createStringArrayList(), parcel.readString()) {
        path = parcel.readString()
        selected = parcel.readInt() == 1
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(imagePaths)
        dest.writeString(time)
        dest.writeString(path)
        dest.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PhotoInfo> {
        override fun createFromParcel(parcel: Parcel): PhotoInfo = PhotoInfo(parcel)

        override fun newArray(size: Int): Array<PhotoInfo?> = arrayOfNulls(size)
    }
}
