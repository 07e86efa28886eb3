/*
 * Rebuilds one of five model types from a Parcel, choosing the type by the kind number fixed at
 * construction, and writes EventParams and UserProperty back out with two static helpers. Each
 * reader takes an end position from readObjectHeader and then loops over int headers until the
 * cursor reaches it. The low 16 bits of each header pick a field id, unknown ids are passed to
 * skipField, and fields that never appear keep the defaults declared before the loop. newArray
 * uses the same kind-to-type mapping as createFromParcel, so the two switches must be changed
 * together.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.d1_2;

import java.util.ArrayList;

import serialization.ParcelReader;

public final class ParcelCreator implements Parcelable.Creator {
    // Selects which parcelable type this creator reads and allocates.
    public final int kind;

    /**
     * No range check is made, so a kind outside 0 to 3, negative ones included, silently selects
     * AppMetadata in both createFromParcel and newArray.
     */
    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    /**
     * Field ids 2 (name), 3 (params), 4 (origin) and 5 (timestamp) match the ids read back in case
     * 2 of createFromParcel. The int from the opening call is handed to the closing call on the
     * same parcel, so every field write has to stay between those two calls. flags is only
     * forwarded to the nested params write.
     */
    public static void writeEventParams(EventParams eventParams, Parcel parcel, int flags) {
        int header = d1_2.V(parcel, 20293);
        d1_2.R(parcel, 2, eventParams.name);
        d1_2.Q(parcel, 3, eventParams.params, flags);
        d1_2.R(parcel, 4, eventParams.origin);
        // The 8 passed with field id 5 equals the byte width of the long that writeLong puts out
        // next, the same pairing used for 4 before writeInt below.
        d1_2.b0(parcel, 5, 8);
        parcel.writeLong(eventParams.timestamp);
        d1_2.Z(parcel, header);
    }

    /**
     * Writes ids 1, 2, 3, 4, 6, 7 and 8, which case 3 of createFromParcel reads back. Id 5, the
     * float, is never written here, so a round trip through this helper always ends with
     * floatValue null.
     */
    public static void writeUserProperty(UserProperty userProperty, Parcel parcel) {
        int header = d1_2.V(parcel, 20293);
        int version = userProperty.version;
        // The 4 matches the int width of version, which the reader takes back through readInt for
        // id 1.
        d1_2.b0(parcel, 1, 4);
        parcel.writeInt(version);
        d1_2.R(parcel, 2, userProperty.name);
        d1_2.b0(parcel, 3, 8);
        parcel.writeLong(userProperty.timestamp);
        Long longValue = userProperty.longValue;
        // When longValue is null the whole id 4 field is left out rather than written empty, so
        // the reader never reaches its id 4 branch and the value stays at its null default.
        if (longValue != null) {
            d1_2.b0(parcel, 4, 8);
            parcel.writeLong(longValue);
        }
        // Id 5 is skipped in the numbering because the float field is not written by this helper.
        d1_2.R(parcel, 6, userProperty.stringValue);
        d1_2.R(parcel, 7, userProperty.origin);
        Double doubleValue = userProperty.doubleValue;
        // Same rule as id 4: a null doubleValue omits field 8 entirely, and the reader keeps its
        // null default.
        if (doubleValue != null) {
            d1_2.b0(parcel, 8, 8);
            parcel.writeDouble(doubleValue);
        }
        d1_2.Z(parcel, header);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Reads kind on each call, so one creator instance always builds the same type.
        int type = this.kind;
        switch (type) {
            case 0: {
                int end = ParcelReader.readObjectHeader(parcel);
                String text2 = null;
                String text3 = null;
                UserProperty userProperty = null;
                String text7 = null;
                EventParams event8 = null;
                EventParams event10 = null;
                EventParams event12 = null;
                long number5 = 0L;
                long number9 = 0L;
                long number11 = 0L;
                boolean flag6 = false;
                // Fields may arrive in any order and may repeat. A repeated id simply overwrites
                // the earlier value, because each case assigns to the same local variable.
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Casting the int header to char keeps only its low 16 bits as the field id;
                    // for example, header 0x00080002 becomes 2 and selects the first case.
                    switch ((char) header) {
                        case 2:
                            text2 = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            text3 = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            // Nested objects are read through their own CREATOR, so this loop
                            // depends on that creator consuming exactly its own field.
                            userProperty = (UserProperty) ParcelReader.readParcelable(parcel, header, UserProperty.CREATOR);
                            break;
                        case 5:
                            number5 = ParcelReader.readLong(parcel, header);
                            break;
                        case 6:
                            flag6 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 7:
                            text7 = ParcelReader.readString(parcel, header);
                            break;
                        case 8:
                            event8 = (EventParams) ParcelReader.readParcelable(parcel, header, EventParams.CREATOR);
                            break;
                        case 9:
                            number9 = ParcelReader.readLong(parcel, header);
                            break;
                        case 10:
                            event10 = (EventParams) ParcelReader.readParcelable(parcel, header, EventParams.CREATOR);
                            break;
                        case 11:
                            number11 = ParcelReader.readLong(parcel, header);
                            break;
                        case 12:
                            event12 = (EventParams) ParcelReader.readParcelable(parcel, header, EventParams.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                // checkAtEnd is given the end position once the loop exits, so any check on the
                // final cursor runs before the object is built.
                ParcelReader.checkAtEnd(parcel, end);
                // Arguments follow field-id order 2 through 12. Absent strings and events stay
                // null, absent longs stay 0 and flag6 stays false.
                return new ConditionalEvent(text2, text3, userProperty, number5, flag6, text7, event8, number9, event10, number11, event12);
            }
            case 1: {
                int end = ParcelReader.readObjectHeader(parcel);
                Bundle bundle = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Only id 2 is recognised here; every other id is skipped, and a parcel
                    // without it yields a BundleParams holding a null bundle.
                    if (((char) header) != 2) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        bundle = ParcelReader.readBundle(parcel, header);
                    }
                }
                ParcelReader.checkAtEnd(parcel, end);
                return new BundleParams(bundle);
            }
            case 2: {
                int end = ParcelReader.readObjectHeader(parcel);
                long timestamp = 0L;
                String name = null;
                BundleParams bundleParams = null;
                String origin = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            name = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            bundleParams = (BundleParams) ParcelReader.readParcelable(parcel, header, BundleParams.CREATOR);
                            break;
                        case 4:
                            origin = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            timestamp = ParcelReader.readLong(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.checkAtEnd(parcel, end);
                // Arguments follow field-id order 2 through 5, mirroring writeEventParams. A
                // missing timestamp stays 0L.
                return new EventParams(name, bundleParams, origin, timestamp);
            }
            case 3: {
                int end = ParcelReader.readObjectHeader(parcel);
                String name = null;
                Long longValue = null;
                Float floatValue = null;
                String stringValue = null;
                String origin = null;
                Double doubleValue = null;
                long timestamp = 0L;
                int version = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 1:
                            // Id 1 is the only field read as an int in this case, matching the
                            // 4-byte version write.
                            version = ParcelReader.readInt(parcel, header);
                            break;
                        case 2:
                            name = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            timestamp = ParcelReader.readLong(parcel, header);
                            break;
                        case 4:
                            // A declared size of 0 means the value is absent and maps to null. Any
                            // other size is passed to checkSize against 8, the width of a long,
                            // before the raw read. This is what lets the nullable Long be told
                            // apart from 0L.
                            int longSize = ParcelReader.readSize(parcel, header);
                            if (longSize == 0) {
                                longValue = null;
                                break;
                            } else {
                                ParcelReader.checkSize(parcel, longSize, 8);
                                longValue = Long.valueOf(parcel.readLong());
                                break;
                            }
                        case 5:
                            // Same nullable pattern for Float, but checked against 4 bytes, the
                            // width of a float.
                            int floatSize = ParcelReader.readSize(parcel, header);
                            if (floatSize == 0) {
                                floatValue = null;
                                break;
                            } else {
                                ParcelReader.checkSize(parcel, floatSize, 4);
                                floatValue = Float.valueOf(parcel.readFloat());
                                break;
                            }
                        case 6:
                            stringValue = ParcelReader.readString(parcel, header);
                            break;
                        case 7:
                            origin = ParcelReader.readString(parcel, header);
                            break;
                        case 8:
                            // Nullable Double, checked against 8 bytes; it pairs with the
                            // conditional id 8 write in writeUserProperty.
                            int doubleSize = ParcelReader.readSize(parcel, header);
                            if (doubleSize == 0) {
                                doubleValue = null;
                                break;
                            } else {
                                ParcelReader.checkSize(parcel, doubleSize, 8);
                                doubleValue = Double.valueOf(parcel.readDouble());
                                break;
                            }
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.checkAtEnd(parcel, end);
                // Without id 1, version stays 0, and without id 3, timestamp stays 0L. All boxed
                // values stay null unless their field appears.
                return new UserProperty(version, name, timestamp, longValue, floatValue, stringValue, origin, doubleValue);
            }
            default: {
                // Reached for every kind other than 0 to 3. Ids 1, 17 and 20 have no case, so they
                // go to skipField like any unknown id.
                int end = ParcelReader.readObjectHeader(parcel);
                long number6 = 0L;
                long number7 = 0L;
                long number13 = 0L;
                long number14 = 0L;
                long number22 = 0L;
                long number29 = 0L;
                boolean flag10 = false;
                int number15 = 0;
                boolean flag18 = false;
                boolean flag28 = false;
                String text2 = null;
                String text3 = null;
                String text4 = null;
                String text5 = null;
                String text8 = null;
                String text12 = null;
                String text19 = null;
                Boolean flag21 = null;
                ArrayList<String> list23 = null;
                String text24 = null;
                String text27 = null;
                // text25 and text26 start non-null, unlike the other strings, so an AppMetadata
                // built without those fields still receives non-null values for them.
                String text25 = "";
                String text26 = "";
                // flag9 and flag16 default to true, while the other booleans default to false, so
                // a missing field is not the same as one written as false.
                boolean flag9 = true;
                boolean flag16 = true;
                // -2147483648L is Integer.MIN_VALUE widened to long; it is the value number11
                // keeps when id 11 is absent, instead of 0.
                long number11 = -2147483648L;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch ((char) header) {
                        case 2:
                            text2 = ParcelReader.readString(parcel, header);
                            break;
                        case 3:
                            text3 = ParcelReader.readString(parcel, header);
                            break;
                        case 4:
                            text4 = ParcelReader.readString(parcel, header);
                            break;
                        case 5:
                            text5 = ParcelReader.readString(parcel, header);
                            break;
                        case 6:
                            number6 = ParcelReader.readLong(parcel, header);
                            break;
                        case 7:
                            number7 = ParcelReader.readLong(parcel, header);
                            break;
                        case 8:
                            text8 = ParcelReader.readString(parcel, header);
                            break;
                        case 9:
                            flag9 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 10:
                            flag10 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 11:
                            number11 = ParcelReader.readLong(parcel, header);
                            break;
                        case 12:
                            text12 = ParcelReader.readString(parcel, header);
                            break;
                        case 13:
                            number13 = ParcelReader.readLong(parcel, header);
                            break;
                        case 14:
                            number14 = ParcelReader.readLong(parcel, header);
                            break;
                        case 15:
                            number15 = ParcelReader.readInt(parcel, header);
                            break;
                        case 16:
                            flag16 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 18:
                            flag18 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 19:
                            text19 = ParcelReader.readString(parcel, header);
                            break;
                        case 21:
                            // Nullable Boolean stored as a 4-byte int. A size of 0 gives null;
                            // otherwise any non-zero int, for example 2, becomes TRUE and 0
                            // becomes FALSE.
                            int booleanSize = ParcelReader.readSize(parcel, header);
                            if (booleanSize == 0) {
                                flag21 = null;
                                break;
                            } else {
                                ParcelReader.checkSize(parcel, booleanSize, 4);
                                flag21 = Boolean.valueOf(parcel.readInt() != 0);
                                break;
                            }
                        case 22:
                            number22 = ParcelReader.readLong(parcel, header);
                            break;
                        case 23:
                            int listSize = ParcelReader.readSize(parcel, header);
                            // The position is saved after the size has been read, so it marks the
                            // start of the list payload.
                            int dataPosition = parcel.dataPosition();
                            if (listSize == 0) {
                                list23 = null;
                                break;
                            } else {
                                // After createStringArrayList the cursor is moved to start plus
                                // the declared size. The next header is therefore read from the
                                // field's declared end, whatever number of bytes the list read
                                // consumed.
                                list23 = parcel.createStringArrayList();
                                parcel.setDataPosition(dataPosition + listSize);
                                break;
                            }
                        case 24:
                            text24 = ParcelReader.readString(parcel, header);
                            break;
                        case 25:
                            text25 = ParcelReader.readString(parcel, header);
                            break;
                        case '\u001a':
                            text26 = ParcelReader.readString(parcel, header);
                            break;
                        case '\u001b':
                            text27 = ParcelReader.readString(parcel, header);
                            break;
                        case 28:
                            flag28 = ParcelReader.readBoolean(parcel, header);
                            break;
                        case 29:
                            number29 = ParcelReader.readLong(parcel, header);
                            break;
                        default:
                            ParcelReader.skipField(parcel, header);
                            break;
                    }
                }
                ParcelReader.checkAtEnd(parcel, end);
                // Twenty-six arguments in field-id order 2 through 29, with ids 17 and 20 absent.
                // Any change to this constructor must keep the positions in step with the cases
                // above.
                return new AppMetadata(text2, text3, text4, text5, number6, number7, text8, flag9, flag10, number11, text12, number13, number14, number15, flag16, flag18, text19, flag21, number22, list23, text24, text25, text26, text27, flag28, number29);
            }
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Must give the same kind-to-type mapping as createFromParcel, so arrays built for a kind
        // hold the type that its reads return.
        switch (this.kind) {
            case 0:
                return new ConditionalEvent[size];
            case 1:
                return new BundleParams[size];
            case 2:
                return new EventParams[size];
            case 3:
                return new UserProperty[size];
            default:
                // Like the default reader case, this branch also covers negative and out-of-range
                // kinds.
                return new AppMetadata[size];
        }
    }
}
