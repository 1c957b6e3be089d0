package com.fenbenia.framework;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an image definition file and registers each image under its name, for example
 * <image name="MainMenuBG" file="MainMenuBG.png" topLeft="0,0" size="320,480" anchor="160,240"/>.
 */
public class DefinitionHandler extends DefaultHandler {
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes){
		if(qName.equals("image")){
			Image img = new Image();
			img.filename = attributes.getValue("file");
			img.topLeft = ExtensionCommon.pointWithString(attributes.getValue("topLeft"));
			img.widthHeight = ExtensionCommon.sizeWithString(attributes.getValue("size"));
			img.anchor = ExtensionCommon.pointWithString(attributes.getValue("anchor"));
			
			ExtensionCommon.setImage(img, attributes.getValue("name"));
		}
	}

}
