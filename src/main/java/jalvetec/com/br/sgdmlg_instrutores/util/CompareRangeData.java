/*
 * Tells whether the current time of day falls within a window of a given number of minutes on
 * either side of an 'HH:mm' reference, and formats that window as text. The intermediate values
 * live in public static fields that each call overwrites.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CompareRangeData {

    public static Calendar mCCurrentTime;
    public static Calendar mChoraRangeInicial;
    public static Calendar mChoraRangeFinal;

    public static Date mDCurrent;
    public static Date mDInicial;
    public static Date mDefaultTime;
    public static Date mDFinal;

    public static String mSCurrent;
    public static String mSInicial;
    public static String mSFinal;

    public static boolean getCompareHourRangeBetweenTimeNow(String hDefault, Integer sRangeMinute)throws Exception{

        mDefaultTime = new SimpleDateFormat("HH:mm").parse(hDefault);
        mCCurrentTime = Calendar.getInstance();

        mChoraRangeInicial = Calendar.getInstance();
        mChoraRangeInicial.setTime(mDefaultTime);
        mChoraRangeInicial.add(Calendar.MINUTE,-sRangeMinute);

        mChoraRangeFinal = Calendar.getInstance();
        mChoraRangeFinal.setTime(mDefaultTime);
        mChoraRangeFinal.add(Calendar.MINUTE,sRangeMinute);

        // Each time is reduced to hour:minute text and parsed again, so all three share the same
        // base date and only the time of day is compared.
        mSCurrent = mCCurrentTime.getTime().getHours() + ":" + mCCurrentTime.getTime().getMinutes();
        mSInicial =  mChoraRangeInicial.getTime().getHours() + ":" + mChoraRangeInicial.getTime().getMinutes();
        mSFinal =  mChoraRangeFinal.getTime().getHours() + ":" + mChoraRangeFinal.getTime().getMinutes();

        mDCurrent = new SimpleDateFormat("HH:mm").parse(mSCurrent);
        mDInicial = new SimpleDateFormat("HH:mm").parse(mSInicial);
        mDFinal = new SimpleDateFormat("HH:mm").parse(mSFinal);

        // A window that crosses midnight ends up with its start after its end. For example,
        // '23:50' with 20 minutes gives 23:30 to 0:10, so the time counts as inside when it is at
        // or after 23:30, or at or before 0:10.
        if (mDInicial.after(mDFinal)){
            return !mDCurrent.before(mDInicial) || !mDCurrent.after(mDFinal);
        }

        // In a normal window the bounds are inclusive: '09:00' with 15 gives true from 8:45
        // through 9:15.
        if (mDCurrent.before(mDInicial) || mDCurrent.after(mDFinal)){
            return false;
        }

        return true;
    }

    public static String getRangeHourBetween(String hDefault, Integer sRangeMinute)throws Exception{

        mDefaultTime = new SimpleDateFormat("HH:mm").parse(hDefault);

        mChoraRangeInicial = Calendar.getInstance();
        mChoraRangeInicial.setTime(mDefaultTime);
        mChoraRangeInicial.add(Calendar.MINUTE,-sRangeMinute);

        mChoraRangeFinal = Calendar.getInstance();
        mChoraRangeFinal.setTime(mDefaultTime);
        mChoraRangeFinal.add(Calendar.MINUTE,sRangeMinute);

        mCCurrentTime = Calendar.getInstance();

        // The same bounds, joined with ' e '; minutes are not zero-padded, so '09:20' with 15
        // yields '9:5 e 9:35'.
        return mChoraRangeInicial.getTime().getHours() + ":" + mChoraRangeInicial.getTime().getMinutes() + " e " + mChoraRangeFinal.getTime().getHours() + ":" + mChoraRangeFinal.getTime().getMinutes();
    }
}
