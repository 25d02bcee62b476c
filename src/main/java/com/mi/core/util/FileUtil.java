package com.mi.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class FileUtil {

	
	/**
	 * A file that cannot be read throws. Line breaks are dropped, so lines are joined together.
	 */
	public static String readFile(String file) {
		StringBuffer fileContent = new StringBuffer();
		try{
			File f = new File(file);
			// UTF-8 is the fallback charset; an unknown encoding (OTHER) keeps the fallback.
			String encoding = SinoDetect.codings[SinoDetect.UTF8];  //默认编码
			int coding = SinoDetect.getInstance().detectEncoding(f);       //获取编码类型
			if(coding<SinoDetect.OTHER){
				encoding = SinoDetect.codings[coding]; //根据类型，设定编码
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), encoding));
			
			String line = br.readLine();
			while(line!=null){
				fileContent.append(new String(line.getBytes("UTF-8"), "UTF-8"));
				line = br.readLine(); // 不处理换行
			}
			br.close();
			br = null;
			
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
		
		return fileContent.toString();
	}
	
	 public static void main( String[] args )
	 {
		 String file = "E:\\ws\\samplecorp\\game-server-9002\\WebRoot\\WEB-INF\\classes\\com\\samplecorp\\template\\taskMain.json";
		 String cnt = readFile(file);
		 
		 System.out.println(cnt);
	 }
	
	
	
	
	
}
