/*
 * Unpacks the face model files bundled as raw app resources into the app's private "data"
 * directory, starts a native detection engine on that directory, and runs detection through it.
 * CreateEngine must run first: it stores the engine handle that getFaceDetect and DestroyEngine
 * pass back to the FaceDetectEngine object. Two top-level files are copied each on its own, while
 * the model tree is copied as one unit under a marker file. Detection results come back from
 * native code as one byte array and are unpacked into caller-supplied FaceDetectionResult objects.
 */
package com.talmenia.FaceDetectEngine;

import android.content.Context;

import com.talmenia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FaceDetectInterface {

	/**
	 * Every native call goes through this one engine object, always together with m_hEngineHandle.
	 */
	FaceDetectEngine m_instance = new FaceDetectEngine();

	public static final int MAX_FACE_COUNT = 10;
	/**
	 * Zero means no engine; getFaceDetect skips native detection while it is zero. It stays zero
	 * if CreateEngine throws before create returns.
	 */
	long m_hEngineHandle = 0;

	public void CreateEngine(Context context) {
		try {
			// getDir creates the directory if it is missing, so the copies below can write into it
			// directly.
			File internalPth = context.getDir("data", Context.MODE_PRIVATE);
			File tmpFile;
			InputStream is;
			FileOutputStream os;
			// Shared by the two top-level copies. Each read returns at most 4096 bytes and only
			// readCount bytes are written, so a 10000-byte resource goes out as 4096, 4096 and
			// 1808 bytes.
			byte buffer[] = new byte[4096];
			int readCount = 0;

			tmpFile = new File(internalPth, "face" + ".db");
			// Only existence is checked, so a file left partly written by a failed earlier run is
			// not copied again.
			if (!tmpFile.exists()) {
				is = context.getResources().openRawResource(R.raw.face);
				os = new FileOutputStream(tmpFile);
				while ((readCount = is.read(buffer)) != -1) {
					os.write(buffer, 0, readCount);
				}
				is.close();
				os.close();
			}

			tmpFile = new File(internalPth, "face_regressor" + ".bin");
			if (!tmpFile.exists()) {
				is = context.getResources().openRawResource(R.raw.face_regressor);
				os = new FileOutputStream(tmpFile);
				while ((readCount = is.read(buffer)) != -1) {
					os.write(buffer, 0, readCount);
				}
				is.close();
				os.close();
			}

			File internalModelPath = new File(internalPth, "model");
			// The whole model tree is guarded by a marker file that is written only after every
			// copy below has finished. Until it exists, the tree is copied again, overwriting any
			// part left when an earlier copy threw.
			File modelCopied = new File(internalPth, "model.copied");
			if (!modelCopied.exists()) {
				// The result of mkdir is ignored, so a rerun after a partial copy goes on even
				// though the directory already exists.
				internalModelPath.mkdir();

				// fileNames[i] names the file for resIds[i], so both arrays must keep the same
				// order and length. If resIds were shorter, the loop would throw
				// ArrayIndexOutOfBoundsException, which is caught below and leaves the handle
				// unset.
				String fileNames[] = { "main_ccnf_general", "clm_ccnf_general", "clm_ccnf_wild", "clm_svr_general"
										, "clm_svr_wild", "clm_z", "haaralign", "main_ccnf_general_hierarch_synth"
										, "main_ccnf_wild", "main_clm_z", "main_svr_general", "main_svr_wild"
										,"tris_66", "tris_68", "tris_68_full" };
				int resIds[] = { R.raw.main_ccnf_general, R.raw.clm_ccnf_general, R.raw.clm_ccnf_wild, R.raw.clm_svr_general
								,R.raw.clm_svr_wild, R.raw.clm_z, R.raw.haaralign, R.raw.main_ccnf_general_hierarch_synth
								,R.raw.main_ccnf_wild, R.raw.main_clm_z, R.raw.main_svr_general, R.raw.main_svr_wild
								,R.raw.tris_66, R.raw.tris_68, R.raw.tris_68_full };
				for (int i = 0; i < fileNames.length; ++i) {
					// Every resource is written under its name plus ".txt", whatever its content.
					tmpFile = new File(internalModelPath, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					// FileOutputStream truncates an existing file, so a rerun replaces what an
					// earlier run left.
					os = new FileOutputStream(tmpFile);
					byte readBuf[] = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}

				// create sub dirs
				File internalModelDetPath = new File(internalModelPath, "detection_validation");
				// mkdir creates one level only and the streams below need their directory to
				// exist, so each subdirectory is made before its files are written.
				internalModelDetPath.mkdir();

				fileNames = new String[] { "validator_general_66", "validator_general_68", };
				resIds = new int[] { R.raw.validator_general_66, R.raw.validator_general_68, };
				for (int i = 0; i < fileNames.length; ++i) {
					tmpFile = new File(internalModelDetPath, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					os = new FileOutputStream(tmpFile);
					byte readBuf[] = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}

				File internalModelDetPPath = new File(internalModelPath, "patch_experts");
				internalModelDetPPath.mkdir();
				fileNames = new String[] {"ccnf_patches_0_5_general","ccnf_patches_0_5_wild","ccnf_patches_0_25_general"
						,"ccnf_patches_0_25_wild","ccnf_patches_0_35_general","ccnf_patches_0_35_wild"
						,"ccnf_patches_1_wild","depth_patches_0_5","depth_patches_0_25","depth_patches_0_35",
						"intensity_patches_0_5","intensity_patches_0_25","intensity_patches_0_35","svr_patches_0_5_general","svr_patches_0_5_wild",
						"svr_patches_0_25_general","svr_patches_0_25_wild","svr_patches_0_35_general","svr_patches_0_35_wild"};
				resIds = new int[] {R.raw.ccnf_patches_0_5_general, R.raw.ccnf_patches_0_5_wild,R.raw.ccnf_patches_0_25_general
						,R.raw.ccnf_patches_0_25_wild,R.raw.ccnf_patches_0_35_general,R.raw.ccnf_patches_0_35_wild,
						R.raw.ccnf_patches_1_wild, R.raw.depth_patches_0_5,R.raw.depth_patches_0_25,R.raw.depth_patches_0_35,
						R.raw.intensity_patches_0_5,R.raw.intensity_patches_0_25,R.raw.intensity_patches_0_35,R.raw.svr_patches_0_5_general,
						R.raw.svr_patches_0_5_wild,R.raw.svr_patches_0_25_general,R.raw.svr_patches_0_25_wild,
						R.raw.svr_patches_0_35_general,R.raw.svr_patches_0_35_wild};
				for (int i = 0; i < fileNames.length; ++i) {
					tmpFile = new File(internalModelDetPPath, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					os = new FileOutputStream(tmpFile);
					byte readBuf[] = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}

				File internalModelDetPdmPath = new File(internalModelPath, "pdms");
				internalModelDetPdmPath.mkdir();
				fileNames = new String[] {"in_the_wild_aligned_pdm_68", "multi_pie_aligned_pdm_66"
						,"multi_pie_aligned_pdm_68" };
				resIds = new int[] {R.raw.in_the_wild_aligned_pdm_68, R.raw.multi_pie_aligned_pdm_66,
						R.raw.multi_pie_aligned_pdm_68};
				for (int i = 0; i < fileNames.length; ++i) {
					tmpFile = new File(internalModelDetPdmPath, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					os = new FileOutputStream(tmpFile);
					byte readBuf[] = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}

				File eyeModelDir = new File(internalModelPath, "model_eye");
				eyeModelDir.mkdir();

				fileNames = new String[] { "clm_ccnf_left_synth", "clm_ccnf_right_synth", "main_ccnf_synth_left", "main_ccnf_synth_right"};
				resIds = new int[] { R.raw.clm_ccnf_left_synth, R.raw.clm_ccnf_right_synth, R.raw.main_ccnf_synth_left, R.raw.main_ccnf_synth_right};
				for (int i = 0; i < fileNames.length; ++i) {
					tmpFile = new File(eyeModelDir, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					os = new FileOutputStream(tmpFile);
					byte[] readBuf = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}

				// Nested inside model_eye, so it relies on eyeModelDir having been created earlier
				// in this block.
				File eyeModelPpDir = new File(eyeModelDir, "patch_experts");
				eyeModelPpDir.mkdir();
				fileNames = new String[] { "ccnf_patches_1_00_synth_lid_", "ccnf_patches_1_50_synth_lid_", "left_ccnf_patches_1_00_synth_lid_", "left_ccnf_patches_1_50_synth_lid_"};
				resIds = new int[] { R.raw.ccnf_patches_1_00_synth_lid_, R.raw.ccnf_patches_1_50_synth_lid_, R.raw.left_ccnf_patches_1_00_synth_lid_, R.raw.left_ccnf_patches_1_50_synth_lid_};
				for (int i = 0; i < fileNames.length; ++i) {
					tmpFile = new File(eyeModelPpDir, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					os = new FileOutputStream(tmpFile);
					byte[] readBuf = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}

				// eye lid pdm
				File eyeModelPdmDir = new File(eyeModelDir, "pdms");
				eyeModelPdmDir.mkdir();
				fileNames = new String[]{ "pdm_28_eye_3d_closed", "pdm_28_l_eye_3d_closed"};
				resIds = new int[] {R.raw.pdm_28_eye_3d_closed, R.raw.pdm_28_l_eye_3d_closed};
				for (int i = 0; i < fileNames.length; ++i) {
					tmpFile = new File(eyeModelPdmDir, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					os = new FileOutputStream(tmpFile);
					byte[] readBuf = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}

				File innerDir = new File(internalModelPath, "model_inner");
				innerDir.mkdir();

				fileNames = new String[] { "clm_ccnf_inner", "main_ccnf_inner"};
				resIds = new int[] { R.raw.clm_ccnf_inner, R.raw.main_ccnf_inner};
				for (int i = 0; i < fileNames.length; ++i) {
					tmpFile = new File(innerDir, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					os = new FileOutputStream(tmpFile);
					byte[] readBuf = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}

				File innerPpDir = new File(innerDir, "patch_experts");
				innerPpDir.mkdir();
				fileNames = new String[] { "ccnf_patches_1_00_inner"};
				resIds = new int[] { R.raw.ccnf_patches_1_00_inner};
				for (int i = 0; i < fileNames.length; ++i) {
					tmpFile = new File(innerPpDir, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					os = new FileOutputStream(tmpFile);
					byte[] readBuf = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}

				// inner face pdm
				File innerPdmDir = new File(innerDir, "pdms");
				innerPdmDir.mkdir();
				fileNames = new String[]{ "pdm_51_inner"};
				resIds = new int[] {R.raw.pdm_51_inner};
				for (int i = 0; i < fileNames.length; ++i) {
					tmpFile = new File(innerPdmDir, fileNames[i] + ".txt");
					is = context.getResources().openRawResource(resIds[i]);
					os = new FileOutputStream(tmpFile);
					byte[] readBuf = new byte[4096];
					while ((readCount = is.read(readBuf)) != -1) {
						os.write(readBuf, 0, readCount);
					}
					is.close();
					os.close();
				}
				// Created last, so the marker exists only once every copy above has finished
				// without throwing.
				modelCopied.createNewFile();
			}

			// Hands the engine the directory path that holds face.db, face_regressor.bin and the
			// model tree, and keeps the returned value as the handle for later calls.
			m_hEngineHandle = m_instance.create(internalPth.getPath());

			internalPth.delete();

		} catch (Exception e) {
			// Failures while copying or creating are only printed. The handle keeps its earlier
			// value, which is zero on a first call, so getFaceDetect then returns 0 without
			// calling native code.
			e.printStackTrace();
		}

    }

	/**
	 * Frees the native engine named by the stored handle. The field is not reset here, so it still
	 * holds the old nonzero value afterwards.
	 */
	public void DestroyEngine()
	{
		m_instance.destroy(m_hEngineHandle);
	}
	
	/**
	 * Detects faces in the image at the given native address and fills pFaceInfo.
	 * @param inputImageAddr native address of the input image
	 * @param pFaceInfo results to fill
	 * @return number of faces found, 0 if the engine was not created
	 */
	public int getFaceDetect(long inputImageAddr, FaceDetectionResult[] pFaceInfo)
	{
		// Holds one serialized result slot per caller-supplied entry. With a 10-element array the
		// buffer is 10 × SizeOfDetectionResult bytes. A null array throws NullPointerException
		// here, and an empty array gives an empty buffer.
		byte[] resultByte = new byte[pFaceInfo.length * FaceDetectionResult.SizeOfDetectionResult];
		int numFaces = 0;
        // Without an engine, pFaceInfo is left untouched and 0 is returned.
        if(m_hEngineHandle != 0)
        {
			// Native detection writes its results into resultByte and returns the face count.
			// deserialize then unpacks that buffer into the pFaceInfo objects.
			numFaces = m_instance.detect(m_hEngineHandle, inputImageAddr, resultByte);
			FaceDetectionResult.deserialize(resultByte, pFaceInfo);
		}
		return numFaces;
	}
}
