package com.pelsavio.tmmssandbox.util.android;

import android.content.pm.ParceledListSlice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The framework's ParceledListSlice (a list sent across binder in chunks, so a large result does
 * not overflow one transaction) under the type the manager's binder interface names. Its CREATOR
 * reads the framework form and gives this type back.
 */
public class AndroidParceledListSlice<T extends Parcelable> extends ParceledListSlice<T> {

    public AndroidParceledListSlice(List<T> list) {
        super(list);
    }

    public static final Parcelable.ClassLoaderCreator<AndroidParceledListSlice> CREATOR =
            new Parcelable.ClassLoaderCreator<AndroidParceledListSlice>() {
                @Override
                public AndroidParceledListSlice createFromParcel(Parcel in) {
                    return createFromParcel(in, null);
                }

                @Override
                @SuppressWarnings("unchecked")
                public AndroidParceledListSlice createFromParcel(Parcel in, ClassLoader loader) {
                    return new AndroidParceledListSlice(ParceledListSlice.CREATOR.createFromParcel(in, loader).getList());
                }

                @Override
                public AndroidParceledListSlice[] newArray(int size) {
                    return new AndroidParceledListSlice[size];
                }
            };
}
