/*
 * Moves an optional list of tutorial entries between Android components by flattening it into a
 * Parcel and rebuilding it. The outer writeToParcel writes a presence flag, then the count, then
 * each entry's three strings. The outer Creator reads that same sequence back and hands each entry
 * to TutorialModel.CREATOR, so the write order and the read order must stay in step.
 */
package com.renrafen.vending.ui.new_support_tab.model

import android.os.Parcel
import android.os.Parcelable

data class TutorialListModel(
    val tutorialList: List<TutorialModel>?
) : Parcelable {
    data class TutorialModel(
        val tutorialTitle: String,
        val tutorialAnswer: String?,
        val tutorialType: String
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tutorialTitle)
            // The answer may be null, and readString gives that null back on the read side.
            parcel.writeString(tutorialAnswer)
            parcel.writeString(tutorialType)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<TutorialModel> {
            override fun createFromParcel(parcel: Parcel): TutorialModel {
                // The reads follow the write order of title, answer and type, and the !! checks
                // rely on title and type being written non-null.
                return TutorialModel(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<TutorialModel?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TutorialModel> = Creator()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (tutorialList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, a list of two entries writes 1, then 2, then six strings.
            parcel.writeInt(tutorialList.size)
            for (item in tutorialList) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TutorialListModel> {
        override fun createFromParcel(parcel: Parcel): TutorialListModel {
            // A leading 0 marks a null list; otherwise the size and the items follow
            val list: ArrayList<TutorialModel>?
            if (parcel.readInt() == 0) {
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList(size)
                repeat(size) {
                    list.add(TutorialModel.CREATOR.createFromParcel(parcel))
                }
            }
            return TutorialListModel(list)
        }

        override fun newArray(size: Int): Array<TutorialListModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TutorialListModel> = Creator()
    }
}
