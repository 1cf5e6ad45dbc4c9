/*
 * Wraps one MakeupEngine handle. CreateEngine stores the long returned by MakeupEngine.create in
 * m_hEngineHandle, and every other instance method passes that handle on to a static MakeupEngine
 * method, along with image and template addresses given as longs. The handle is 0 until
 * CreateEngine runs, so it has to be called before any effect, and DestroyEngine hands the same
 * handle to MakeupEngine.destroy. Face results and the eyebrow and eye-liner objects are flattened
 * into byte arrays before they are passed. The eye buffers are sized by whether the device lists a
 * 64-bit ABI.
 */
package com.talmenia.MakeupEngine;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talmenia.FaceDetectEngine.BaseConvertor;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

public class MakeupInterface {
    MakeupEngine m_instance;
    /**
     * Engine handle; 0 until CreateEngine assigns the value from MakeupEngine.create.
     */
    long  m_hEngineHandle=0;
    /**
     * Byte sizes of one eyebrow record in the 32-bit and 64-bit layouts; convertInfoToByte writes
     * six 4-byte ints, 24 bytes, into either buffer.
     */
    public static int SizeOfEyeBrowData_32=24;
    public static int SizeOfEyeBrowData_64=28;

    /**
     * Byte sizes of one eye-liner record per layout; the eye methods allocate twice these because
     * each call carries two records.
     */
    public static int SizeOfEyeLinerData_32=48;
    public static int SizeOfEyeLinerData_64=56;


    /**
     * Must run before any other method, since each of them passes m_hEngineHandle on.
     */
    public void CreateEngine(){
        m_instance =new MakeupEngine();
        Log.e("makeupengine-Java","CreateEngine");
        m_hEngineHandle = MakeupEngine.create();
    }

    public void DestroyEngine(){
        MakeupEngine.destroy(m_hEngineHandle);
    }

    /**
     * The buffer length follows face_num: for example, 2 faces give 1184 bytes, and a face_num of
     * 0 still sends an empty array along with the image address, width and sharpness flag.
     */
    public void Initialize(long pRGBA,FaceDetectionResult[] faceResult,int face_num,
                           int width,boolean canSharpness){
        // 592 bytes per serialized face result
        byte[] faceResultData= new byte[face_num*592];
        // The buffer is given to getInfoToByte to fill before the engine call, which receives only
        // the bytes, never the FaceDetectionResult objects.
        FaceDetectionResult.getInfoToByte(faceResult,faceResultData);
        MakeupEngine.Initialize(m_hEngineHandle,pRGBA ,faceResultData,face_num,width,canSharpness);
    }

    /**
     * Writes six consecutive 4-byte ints (head x, head y, tail x, tail y, top x, top y) at offsets
     * 0 to 20. The same 24 bytes are written in both modes, so on the 28-byte buffer the last four
     * bytes keep the zero they got at allocation. The bytes array needs at least 24 entries or
     * System.arraycopy throws.
     */
    public static void  convertInfoToByte(final EyeBrowData eb, byte[] bytes, Boolean isarm32) {
        int nMovedBytesCount = 0;
        // One scratch buffer is reused for every int; each value is copied out before the next
        // conversion overwrites it.
        byte[] buf = new byte[4];
        BaseConvertor.Int2ByteArray(eb.eye_browhead.x, buf, 0);
        System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
        nMovedBytesCount += 4;
        BaseConvertor.Int2ByteArray(eb.eye_browhead.y, buf, 0);
        System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
        nMovedBytesCount += 4;

        BaseConvertor.Int2ByteArray(eb.eye_browtail.x, buf, 0);
        System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
        nMovedBytesCount += 4;
        BaseConvertor.Int2ByteArray(eb.eye_browtail.y, buf, 0);
        System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
        nMovedBytesCount += 4;

        BaseConvertor.Int2ByteArray(eb.eye_browtop.x, buf, 0);
        System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
        nMovedBytesCount += 4;
        BaseConvertor.Int2ByteArray(eb.eye_browtop.y, buf, 0);
        System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
        nMovedBytesCount += 4;

    }

    /**
     * Writes exactly two records, so el needs at least two non-null entries with non-null points.
     * Each record starts with a gap of 4 bytes (32-bit) or 8 bytes (64-bit) that is never written,
     * followed by nine 4-byte ints: width, height, the four eye points and position. pImageData
     * and realData are not copied.
     */
    public static void  convertInfoToByte(final EyeLinerData[] el, byte[] bytes, Boolean isarm32) {
        int nMovedBytesCount = 0;
        byte[] buf = new byte[4];
        for(int i=0;i<2;i++) {
            // The skipped gap keeps the zero it got when the array was created.
            if(isarm32)
                nMovedBytesCount += 4;
            else
                nMovedBytesCount += 8;


            BaseConvertor.Int2ByteArray(el[i].width, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;
            BaseConvertor.Int2ByteArray(el[i].height, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;
            BaseConvertor.Int2ByteArray(el[i].eyeleft.x, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;
            BaseConvertor.Int2ByteArray(el[i].eyeleft.y, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;

            BaseConvertor.Int2ByteArray(el[i].eyetop.x, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;
            BaseConvertor.Int2ByteArray(el[i].eyetop.y, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;

            BaseConvertor.Int2ByteArray(el[i].eyeright.x, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;
            BaseConvertor.Int2ByteArray(el[i].eyeright.y, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;


            BaseConvertor.Int2ByteArray(el[i].eyebottom.x, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;
            BaseConvertor.Int2ByteArray(el[i].eyebottom.y, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;

            BaseConvertor.Int2ByteArray(el[i].position, buf, 0);
            System.arraycopy(buf, 0, bytes, nMovedBytesCount, 4);
            nMovedBytesCount += 4;

            // A 64-bit record gets 4 extra trailing bytes, so it spans 8+36+4=48 bytes and the
            // second record starts at 48. A 32-bit record spans 4+36=40 bytes, so the second
            // starts at 40.
            if(!isarm32)
                nMovedBytesCount += 4;
        }
    }

    /**
     * Picks the 32- or 64-bit eyebrow buffer, packs eyebrowdata into it and passes it with the
     * source, template and feature addresses, smoothRed and the two light factors.
     */
    public void RemoveEyebrow(long pSrcImg,long pBrowTemplate,long pFaceFeature,EyeBrowData eyebrowdata,
                               byte[]smoothRed,float lightRatio,float lightCure){
        byte[] EyeBrowData;
        // Below API 21 (LOLLIPOP), Build.SUPPORTED_ABIS is not available, so the 32-bit layout is
        // assumed.
        Boolean isarm32=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Joins every supported ABI and looks for "64" anywhere in the result. For example,
            // "arm64-v8a, armeabi-v7a, armeabi" or any list containing "x86_64" selects the 64-bit
            // layout, while a list of only 32-bit ABIs keeps isarm32 true.
            String supportInfo = TextUtils.join(", ", Build.SUPPORTED_ABIS) ;
            isarm32=!supportInfo.contains("64") ;
        }

        if(isarm32)
            EyeBrowData = new byte [SizeOfEyeBrowData_32];
        else
            EyeBrowData = new byte [SizeOfEyeBrowData_64];
        convertInfoToByte(eyebrowdata,EyeBrowData,isarm32);
        MakeupEngine.RemoveEyebrow(m_hEngineHandle,pSrcImg,pBrowTemplate,pFaceFeature,EyeBrowData,smoothRed,lightRatio,lightCure);
    }

    public void  EyeColor(long pSrcImg,long pColorTemplate,long pFaceFeature,byte[] colorrgb,float Ratio,float Cure){
        MakeupEngine.EyeColor(m_hEngineHandle,pSrcImg,pColorTemplate,pFaceFeature,colorrgb,Ratio,Cure);
    }

    public void  SmoothTemplate(long pSrcImg){
        MakeupEngine.SmoothTemplate(m_hEngineHandle,pSrcImg);
    }

    public void  SharpenTemplate(long pSrcImg){
        MakeupEngine.SharpenTemplate(m_hEngineHandle,pSrcImg);
    }

    /**
     * Runs the same ABI check as RemoveEyebrow, then packs two eye-liner records into one buffer
     * (96 bytes for 32-bit, 112 for 64-bit). eyelinerdata needs at least two entries.
     */
    public void EyeShadow(long pSrcImg,EyeLinerData[]eyelinerdata,int isright,byte[]colorrgb,float ratio){
        byte[] EyeLinerData_data;
        Boolean isarm32=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String supportInfo = TextUtils.join(", ", Build.SUPPORTED_ABIS) ;
            isarm32=!supportInfo.contains("64") ;
        }
        if(isarm32)
            EyeLinerData_data = new byte [SizeOfEyeLinerData_32*2];
        else
            EyeLinerData_data = new byte [SizeOfEyeLinerData_64*2];

        convertInfoToByte(eyelinerdata,EyeLinerData_data,isarm32);

        // Each record's realData goes as a separate argument because convertInfoToByte does not
        // write it.
        MakeupEngine.EyeShadow(m_hEngineHandle,pSrcImg,eyelinerdata[0].realData,eyelinerdata[1].realData,
                EyeLinerData_data,isright,colorrgb,ratio);
    }

    /**
     * Same packing and argument order as EyeShadow; only the MakeupEngine entry point differs.
     */
    public void EyeLiner(long pSrcImg,EyeLinerData[]eyelinerdata,int isright,byte[]colorrgb,float ratio){
        byte[] EyeLinerData_data;
        Boolean isarm32=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String supportInfo = TextUtils.join(", ", Build.SUPPORTED_ABIS) ;
            isarm32=!supportInfo.contains("64") ;
        }
        if(isarm32)
            EyeLinerData_data = new byte [SizeOfEyeLinerData_32*2];
        else
            EyeLinerData_data = new byte [SizeOfEyeLinerData_64*2];

        convertInfoToByte(eyelinerdata,EyeLinerData_data,isarm32);

        MakeupEngine.EyeLiner(m_hEngineHandle,pSrcImg,eyelinerdata[0].realData,eyelinerdata[1].realData,
                EyeLinerData_data,isright,colorrgb,ratio);
    }

    /**
     * Same preparation as EyeShadow and EyeLiner, forwarding to MakeupEngine.EyeLash.
     */
    public void EyeLash(long pSrcImg,EyeLinerData[]eyelinerdata,int isright,byte[]colorrgb,float ratio){
        byte[] EyeLinerData_data;
        Boolean isarm32=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String supportInfo = TextUtils.join(", ", Build.SUPPORTED_ABIS) ;
            isarm32=!supportInfo.contains("64") ;
        }
        if(isarm32)
            EyeLinerData_data = new byte [SizeOfEyeLinerData_32*2];
        else
            EyeLinerData_data = new byte [SizeOfEyeLinerData_64*2];

        convertInfoToByte(eyelinerdata,EyeLinerData_data,isarm32);

        MakeupEngine.EyeLash(m_hEngineHandle,pSrcImg,eyelinerdata[0].realData,eyelinerdata[1].realData,
                EyeLinerData_data,isright,colorrgb,ratio);
    }

    /**
     * Same preparation as the other eye effects, forwarding to MakeupEngine.EyeDoubleLid.
     */
    public void EyeDoubleLid(long pSrcImg,EyeLinerData[]eyelinerdata,int isright,byte[]colorrgb,float ratio){
        byte[] EyeLinerData_data;
        Boolean isarm32=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String supportInfo = TextUtils.join(", ", Build.SUPPORTED_ABIS) ;
            isarm32=!supportInfo.contains("64") ;
        }
        if(isarm32)
            EyeLinerData_data = new byte [SizeOfEyeLinerData_32*2];
        else
            EyeLinerData_data = new byte [SizeOfEyeLinerData_64*2];

        convertInfoToByte(eyelinerdata,EyeLinerData_data,isarm32);

        MakeupEngine.EyeDoubleLid(m_hEngineHandle,pSrcImg,eyelinerdata[0].realData,eyelinerdata[1].realData,
                EyeLinerData_data,isright,colorrgb,ratio);
    }

    public void  ChangeLip(long pSrcImg,byte[]lip_hue,float ratio,float cure,boolean needGloss){
        // lip_hue, ratio, cure and needGloss are passed unchanged, with no range or length check
        // here.
        MakeupEngine.ChangeLip(m_hEngineHandle,pSrcImg,lip_hue,ratio,cure,needGloss);
    }

    public void SlimFace(long pSrcImg,float ratio,float width){
        MakeupEngine.SlimFace(m_hEngineHandle,pSrcImg,ratio,width);
    }
    //瘦脸
    public void SlimFaceChin(long pSrcImg,float ratio){
        MakeupEngine.SlimFaceChin(m_hEngineHandle,pSrcImg,ratio);
    }
    //瘦脸
    public void SlimFaceWidth(long pSrcImg,float ratio){
        MakeupEngine.SlimFaceWidth(m_hEngineHandle,pSrcImg,ratio);
    }
    //大眼
    public void AutoEyeScale(long pSrcImg,float ratio){
        MakeupEngine.AutoEyeScale(m_hEngineHandle,pSrcImg,ratio);
    }
    //眼袋
    public void RemoveEyeBag(long pSrcImg,float ratio){
        MakeupEngine.RemoveEyeBag(m_hEngineHandle,pSrcImg,ratio);
    }
    //黑眼圈
    public void EyeLighten(long pSrcImg,float ratio){
        MakeupEngine.EyeLighten(m_hEngineHandle,pSrcImg,ratio);
    }
    //磨皮
    public void AutoFaceSmooth( long pSrcImg,float ratio){
        // The engine method called is FaceSmooth, whose name differs from this wrapper's.
        MakeupEngine.FaceSmooth(m_hEngineHandle,pSrcImg,ratio);
    }
    //锐化
    public void  AutoFaceSharpen(long pSrcImg,float ratio){
        // The engine method called is FaceSharpen, whose name differs from this wrapper's.
        MakeupEngine.FaceSharpen(m_hEngineHandle,pSrcImg,ratio);
    }
    //美白
    public void  AutoTeethWhiten(long pSrcImg,float ratio){
        MakeupEngine.AutoTeethWhiten(m_hEngineHandle,pSrcImg,ratio);
    }

    public void  ChangeSkin(long pSrcImg,byte[]skinColor,float ratio,float cure){
        MakeupEngine.ChangeSkin(m_hEngineHandle,pSrcImg,skinColor,ratio,cure);
    }

    //获取发色
    public int GetHairColor(long pSrcImg){
        // Returns MakeupEngine's int unchanged; how the colour is encoded is decided there.
        return MakeupEngine.GetHairColor(m_hEngineHandle,pSrcImg);
    }
    //去红眼
    public void RemoveRedEye(long pSrcImg){
        MakeupEngine.RemoveRedEye(m_hEngineHandle,pSrcImg);
    }
    //美牙
    public void  TeethBright(long pSrcImg,long pFaceFeature){
        MakeupEngine.TeethBright(m_hEngineHandle,pSrcImg,pFaceFeature);
    }

    public void Magic(long pSrcImg,boolean []change,float ratio){
        // The change flags and ratio are passed unchanged, with no check of the array length here.
        MakeupEngine.Magic(m_hEngineHandle,pSrcImg,change,ratio);
    }
}
