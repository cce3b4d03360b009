package com.prinenix.db;

import android.os.Environment;

import com.prinenix.constant.PrinenixConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  提供数据持久化的服务类
 *  用于解析和写入xml
 *  返回xml文件中服务器端传过来的数据
 */

public class MerchlinPersistentService {
	
    /**
     * 将内容写入到sd卡中的xml文件（可做进一步优化，设置上限，比如不能写入不同的表）
     * @param file xml文件名
     * @param szOutText 要写入的内容
     * @return xml文件名, or null when external storage is not mounted
     */
    public String writeToSDcardFile(String file, String szOutText){//注意传进去的是String
    	
    	String sDStateString = Environment.getExternalStorageState();
    	File myFile = null;
		// Writes only when external storage is mounted; otherwise no file is created or written.
		if(sDStateString.equals(Environment.MEDIA_MOUNTED)){
    		try {
    			myFile = new File(PrinenixConstants.PROJECT_FILE+file);
    			if(!myFile.exists()){
    				myFile.createNewFile();
    			}
    			// Opened without append mode, so each call replaces the whole file with szOutText.
    			FileOutputStream fOut = new FileOutputStream(myFile);
    			// getBytes() encodes with the platform default charset; the parser must read the
    			// file in that same encoding.
    			fOut.write(szOutText.getBytes());
    			fOut.close();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
		return myFile == null ? null : myFile.toString();
    }
    
    /**
     * 获取xml文件中的内容
     * @param file  读取的xml文件名（附参数）
     * @return String 读取的xml文件内容  注意String[]
     */
    public String[] readContentFromFile(String file){
    	// A missing file gives an empty array, never null.
    	List<String> list = new ArrayList<String>();
    	File myFile = new File(PrinenixConstants.PROJECT_FILE+file);
    	if(myFile.exists()){//如果文件存在，则读取文件
    		try {
    			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance(); 
    			// 不解析外部实体（解析器不支持该特性时忽略）
    			try {
    				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    			} catch (ParserConfigurationException ignored) {
    			}
    			documentBuilderFactory.setExpandEntityReferences(false);
    			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
    			Document document = documentBuilder.parse(myFile);
    			Element root = document.getDocumentElement();//得到根元素 get root element
    			NodeList childsNodes = root.getChildNodes();
    			// Collects one "name" attribute per direct child element of the root, in document
    			// order; the text between the elements is skipped.
    			for (int i = 0; i < childsNodes.getLength(); i++) { 
    				if (childsNodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
    				Element element = (Element) childsNodes.item(i); 
    				String name = element.getAttribute("name"); 
    				list.add(element.getAttribute("name"));//暂时写死，读取name即可
    				System.out.println(name); 
    			}
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	return list.toArray(new String[0]);//返回一个String数组
    }
}
