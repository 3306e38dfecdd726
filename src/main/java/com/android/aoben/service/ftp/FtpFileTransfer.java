/*
 * Connects to an FTP server when constructed, optionally logs in, then uploads streams or local
 * files through one shared FTPClient. Only the constructors connect. A refused reply, a failed
 * login or an I/O error disconnects and is rethrown as a plain Exception with a message.
 * uploadFile tries to enter the target directory and calls mkdir when that fails, then stores the
 * data under the joined path. disconnect logs out and closes the client.
 */
package com.android.aoben.service.ftp;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * ftp文件操作类
 * 包括创建文件夹、上传文件
 *
 */
public class FtpFileTransfer {

	private final static String TAG = "--FtpFileTransfer-";
	
	/** FTPClient 代理 */
	private FTPClient ftpclient = new FTPClient();
	
	//未登录
	public FtpFileTransfer(String host, Integer port) throws Exception {
		// A null user name makes the main constructor skip login, so only the connect and the
		// reply check run.
		this(host,port,null,null);
	}
	
	public FtpFileTransfer(String host, Integer port,String userName,String passwd) throws Exception {
		try {

			ftpclient.connect(host, port);
			int reply = ftpclient.getReplyCode();
			// A reply outside the 2xx range after connecting means the server refused the session.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpclient.disconnect();
				throw new Exception("FTP服务器拒绝连接");
			}
			if (null != userName && !ftpclient.login(userName, passwd)) {
				ftpclient.disconnect();
				throw new Exception("登陆验证失败，请检查账号和密码是否正确");
			}
		} catch (SocketException e) {
			// SocketException extends IOException, so it has to be caught before the general
			// handler to get its own message.
			ftpclient.disconnect();
			throw new Exception("无法连接至指定FTP服务器", e);
		} catch (IOException e) {
			// A failure after the connect, such as during login, closes the socket first.
			ftpclient.disconnect();
			throw new Exception("无法用指定用户名和密码连接至指定FTP服务器", e);
		} 
	}

	/**
	 * 上传文件
	 * @param remotePath
	 * @param fileName
	 * @param inputStream
	 * @return 发送结果
	 * @throws IOException
	 */
	public boolean uploadFile(String remotePath, String fileName, InputStream inputStream) throws IOException {
		ftpclient.setFileType(FTP.BINARY_FILE_TYPE);
		boolean changeState = ftpclient.changeWorkingDirectory(new String(remotePath.getBytes(), ftpclient.getControlEncoding()));
		if(!changeState){
			// The result of this single makeDirectory call is not checked.
			mkdir(remotePath);
		}
		// Example: "/up" and "a.jpg" give "/up/a.jpg", and "/up/" gives the same path without a
		// doubled slash.
		String fullPath = remotePath.endsWith("/")?remotePath+fileName:remotePath +"/"+fileName;
		// The stream is read but not closed here, so the caller keeps ownership of it.
		return ftpclient.storeFile( new String(fullPath.getBytes(), ftpclient.getControlEncoding()), inputStream);
	}

	/**
	 * 上传文件
	 * @param remotePath
	 * @param fileName
	 * @param fileContent
	 * @return
	 * @throws IOException
	 */
	public boolean uploadFile(String remotePath, String fileName, File fileContent) throws IOException {
		FileInputStream fis = new FileInputStream(fileContent);
		try {
			return uploadFile(remotePath, fileName, fis);
		} finally {
			fis.close();
		}
	}

	/**
	 * Logs out and closes the control connection; the transfer cannot be used afterwards.
	 */
	public void disconnect() throws IOException {
		try {
			// Disconnect runs in finally, so the socket closes even when logout throws.
			ftpclient.logout();
		} finally {
			ftpclient.disconnect();
		}
	}

	/**
	 * 创建目录
	 * 
	 * @param pathname
	 *            路径
	 * @return 成功与否
	 * @throws IOException
	 */
	public boolean mkdir(String pathname) throws IOException {
		// This sets UTF-8 on the shared client, so every later getControlEncoding call in
		// uploadFile also returns UTF-8.
		ftpclient.setControlEncoding("utf-8");
		return ftpclient.makeDirectory(new String(pathname.getBytes(), ftpclient.getControlEncoding()));
	}

	/**
	 * 测试
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String ftpAddress =  "203.0.113.10";
		int ftpPort = 21;
		String ftpUser = "FTP_USER";
		String ftpPwd = "FTP_PASSWORD";
		String imgUrl = "/";
		String visiPath = "http://203.0.113.10:8888/merchantAdmin/uploadimgs/";
		
		try {
			FtpFileTransfer fileTransfer = new FtpFileTransfer(ftpAddress, ftpPort, ftpUser, ftpPwd);
			File file = new File("E:\\picture\\1280_800_1851.jpg");
			String saveFileName = "ftp.jpg";
			fileTransfer.uploadFile(imgUrl, saveFileName, file);
			Log.i(TAG, "========上传成功,访问路径为："+visiPath + saveFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
