package com.fenbenia.framework;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Static registries of images, objects and animations keyed by name. initData must run before any
 * setter or lookup, because the maps start out null.
 */
public class ExtensionCommon {
	
	static HashMap<String,Image> images;
	static HashMap<String,MObject> objects;
	static HashMap<String,MAnimation> animations;
	
	/**
	 * A definition file that cannot be read or parsed fails here, rather than leaving later
	 * lookups to return null. Entries added before the failure stay in place.
	 */
	static public void addImageDefFile(int resFile){
		try {
			getParsedMyXML(resFile);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	static public void initData(){
		images = new HashMap<String,Image>();
		objects = new HashMap<String, MObject>();
		animations = new HashMap<String, MAnimation>();
	}
	
	/**
	 * Each call parses one raw resource by id with a fresh handler. The maps are not cleared
	 * first.
	 */
	static public void getParsedMyXML(int resFile) throws Exception
    {
          /* Get a SAXParser from the SAXPArserFactory. */
          SAXParserFactory spf = SAXParserFactory.newInstance();
          SAXParser sp = spf.newSAXParser();

          /* Get the XMLReader of the SAXParser we created. */
          XMLReader xr = sp.getXMLReader();
          /* Create a new ContentHandler and apply it to the XML-Reader*/
          DefinitionHandler myExampleHandler = new DefinitionHandler();
          xr.setContentHandler(myExampleHandler);

          /* Parse the xml-data from the raw resource. */
        
          InputStream in = Director.sharedDirector().getActivity().getResources().openRawResource(resFile);
          try {
              xr.parse(new InputSource(in));
          } finally {
              in.close();
          }
          /* Parsing has finished. */
    }
	
	/**
	 * A later put with the same key replaces the earlier entry.
	 */
	static public void setImage(Image img, String key){
		images.put(key, img);
	}
	
	static public void setObject(MObject object, String key){
		objects.put(key, object);
	}
	
	static public void setAnimation(MAnimation anim, String key){
		animations.put(key, anim);
	}
	
	static public FrameStruct frameStructByKey(String key){
		
		return new FrameStruct(key);
	}
	
	static public SpriteFS spriteByKey(String key){
		return new SpriteFS(key);
	}
	
	/**
	 * Returns null for a key that was never registered.
	 */
	static public Image imageByKey(String key){
		return images.get(key);
	}
	
	static public MObject objectByKey(String key){
		return objects.get(key);
	}
	
	static public MAnimation animByKey(String key){
		return animations.get(key);
	}
	
	/**
	 * Expects "x,y", for example "12.5,40" gives (12.5, 40). Fewer than two fields throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
	 */
	static public CCPoint pointWithString(String str){
		String[] numbers = str.split(",");
		float num1 = Float.parseFloat(numbers[0]);
		float num2 = Float.parseFloat(numbers[1]);
		
		return CCPoint.ccp(num1, num2);
	}
	
	/**
	 * Same "w,h" format and failure cases as pointWithString.
	 */
	static public CCSize sizeWithString(String str){
		String[] numbers = str.split(",");
		float num1 = Float.parseFloat(numbers[0]);
		float num2 = Float.parseFloat(numbers[1]);
		
		return CCSize.make(num1, num2);
	}
	

}
