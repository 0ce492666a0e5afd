/*
 * Stores uploaded file content in a MongoDB GridFS bucket, keyed by the content MD5 and a chunk
 * number, while file metadata goes through fileInfoPersistenceService. Chunked uploads pass
 * fileMd5 and chunk, so each piece is written under the name "md5/chunk". checkChunk lets a client
 * skip pieces already stored at full size, and mergeChunks then saves only the metadata.
 * Whole-file uploads are read into memory, hashed and stored as chunk "0". Downloads gather every
 * GridFS file tagged with that MD5, in chunk order, and concatenate them.
 */
package com.lc.ibps.components.upload.impl;

import com.bugull.mongo.fs.BuguFS;
import com.bugull.mongo.fs.BuguFSFactory;
import com.bugull.mongo.fs.Uploader;
import com.lc.ibps.api.base.file.FileInfo;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.components.upload.constants.SaveType;
import com.lc.ibps.components.upload.util.UploadUtil;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件上传MongoDb实现类
 */
public class UploadServiceMongoDbImpl<T extends FileInfo> extends AbstractUploadService<T> {

	private static final Logger logger = LoggerFactory.getLogger(UploadServiceMongoDbImpl.class);
	/**
	 *	文件存储MongoDb桶名称
	 */
	private String bucketName = AppUtil.getProperty("file.bucket", "ibps");
	/**
	 *	文件存储MongoDb块大小
	 */
	private String chunkSize = AppUtil.getProperty("file.chunkSize", "1024");
	
	@Override
	public String getSaveType() {
		return SaveType.mongodb.name();
	}

	@Override
	public T uploadFile(InputStream is, Map<String, Object> params) throws Exception{
		String fileMd5 = (String)params.get("fileMd5");
		String chunk = (String)params.get("chunk");
		T fileInfo = (T) fileInfoPersistenceService.initFileInfo();
		// With a client-supplied fileMd5, only the chunk bytes are written and the returned
		// fileInfo is the fresh, unsaved instance; metadata is recorded later by mergeChunks.
		if(StringUtil.isNotEmpty(fileMd5)){
			saveFileData(is, fileMd5, chunk);
		}else{
			fileInfo=getFileInfo(fileInfo,params);
			//输入流只能读取一次，先读成字节，计算md5和保存各用一个新流
			byte[] bytes = is.readAllBytes();
			fileMd5 = EncryptUtil.encryptFileMd5(new ByteArrayInputStream(bytes));
			chunk = "0";
			fileInfo.setMd5(fileMd5);
			saveFileData(new ByteArrayInputStream(bytes), fileMd5, chunk);
			fileInfo = (T) fileInfoPersistenceService.save(fileInfo,params);			
		}
		return fileInfo;
	}

	private void saveFileData(InputStream is, String fileMd5, String chunk) {
		//同一块只留一份
		getBuguFS().remove(fileMd5 +"/"+ chunk);
		// Removing any existing file with this name first keeps one copy per chunk, so a retried
		// chunk replaces the earlier one. The fileMd5 attribute is what deleteFile and
		// downloadFile query on.
		Uploader uploader = new Uploader(is,  fileMd5 +"/"+ chunk);
		uploader.setBucket(bucketName);
		// The chunkSize property is in KB, so the default "1024" gives 1024 * 1024 =
		// 1,048,576-byte GridFS chunks; a non-numeric value throws NumberFormatException.
		uploader.setChunkSize(new Integer(chunkSize) * 1024);
		uploader.setAttribute("fileMd5", fileMd5);
		uploader.save();
	}

	@Override
	public void deleteFile(String[] deleteIds) throws Exception {
		for (int i = 0; i < deleteIds.length; i++) {
			String deleteId = deleteIds[i];
			FileInfo loaclUpload = fileInfoPersistenceService.getLoaclUpload(deleteId);
			if (BeanUtils.isEmpty(loaclUpload)) {
				logger.warn("根据主键Id：" + deleteId + ",获取不到对应的实体");
				continue;
			}
			BuguFS buguFS = getBuguFS();
			DBObject query = new BasicDBObject("fileMd5", loaclUpload.getMd5());
			// Identical content uploaded as several records shares the same GridFS files, so the
			// data is removed only when at most one record still refers to this MD5.
			if (fileInfoPersistenceService.countByMd5(loaclUpload.getMd5()) <= 1) {
				buguFS.remove(query);
			}
			fileInfoPersistenceService.deleteInfo(deleteId);
		}
	}

	@Override
	public T downloadFile(String downloadId) throws Exception {
		// 根据fileId获取文件信息
		T fileInfo = (T) fileInfoPersistenceService.getLoaclUpload(downloadId);
		if (BeanUtils.isEmpty(fileInfo)) {
			return fileInfo;
		}
		// 根据md5值在mongodb中获取文件列表，按块号排序
		BuguFS buguFS = getBuguFS();
		DBObject query = new BasicDBObject("fileMd5", fileInfo.getMd5());
		// Sorting by name length and then by name orders chunk numbers numerically: "m/2" comes
		// before "m/10", which plain string order would reverse.
		List<GridFSDBFile> list = buguFS.find(query).stream().sorted(Comparator.comparing((GridFSDBFile f) -> f.getFilename().length()).thenComparing(GridFSDBFile::getFilename)).toList();

		if (BeanUtils.isEmpty(list)) {
			return fileInfo;
		}
		@SuppressWarnings("resource")
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 将各个模块输出流，写入 ByteArrayOutputStream
		for (GridFSDBFile f : list) {
			// 获取流
			InputStream is = f.getInputStream();
			// 每次读取到的数据
			int read = -1;
			// 最多缓存 chunkSize
			int bufferSize = (int)f.getChunkSize();
			byte[] buffer = new byte[bufferSize];
			// 剩余数据的实际大小
			int remain = (int)f.getLength();
			// 本次应该读取到的数量
			int readSize = Math.min(bufferSize, remain);
			while ((read = is.read(buffer, 0, readSize)) != -1) {
				// 每次写 ByteArrayOutputStream 的数量必须为 read，而不是 readSize
				baos.write(buffer, 0, read);
				remain = remain - read;// 剩余数据减少；
				if (remain <= 0) {
					break;
				}
				readSize = Math.min(bufferSize, remain);// 本次应该读取的数量
			}
			is.close();

		}
		// The whole file is assembled in memory before it is returned.
		fileInfo.setFileBytes(baos.toByteArray());
		return fileInfo;
	}

	private BuguFS getBuguFS() {
		// A BuguFS is obtained for the configured bucket and chunk size on every call.
		return BuguFSFactory.getInstance().create(bucketName, new Integer(chunkSize) * 1024);
	}

	@Override
	public boolean checkChunk(Map<String, Object> params) {
		String chunk = (String)params.get("chunk");
		String fileMd5 = (String)params.get("fileMd5");
		String chunkSize = (String)params.get("chunkSize");
		//实现断点续传
		GridFSDBFile checkFile = getBuguFS().findOne(fileMd5 + "/" + chunk);
		// Returns false, meaning the chunk need not be resent, only when it exists with exactly
		// the byte length given in params. A missing or partial chunk returns true, and a missing
		// chunkSize parameter makes parseInt throw.
		if(BeanUtils.isNotEmpty(checkFile) && checkFile.getLength() == Integer.parseInt(chunkSize)){
			return false;
		}
		return true;
	}

	@Override
	public T mergeChunks(Map<String, Object> params) throws Exception {
		T fileInfo = getFileInfo(params);
		// The pieces stay as separate GridFS files; they are joined only when downloadFile reads
		// them.
		return (T) fileInfoPersistenceService.save(fileInfo,params);
	}

	private T getFileInfo(T fileInfo, Map<String, Object> params) throws Exception {
		return (T) UploadUtil.getFileInfo(fileInfo, params);
	}

	private T getFileInfo(Map<String, Object> params) throws Exception {
		T fileInfo = (T) fileInfoPersistenceService.initFileInfo();
		return getFileInfo(fileInfo, params);
	}

	@Override
	public T saveFile(Map<String, Object> params) throws Exception {
		T fileInfo = getFileInfo(params);
		return (T) fileInfoPersistenceService.save(fileInfo, params);
	}

	@Override
	public boolean checkFileExists(FileInfo fileInfo) {
		return true;
	}
}
