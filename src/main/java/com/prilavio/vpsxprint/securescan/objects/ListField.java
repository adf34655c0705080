/*
 * Parses a list field from the XML stream, tracking whether a SourceFields or an embedded Fields
 * block is open so that nested Field elements are parsed into sourceFields or with no target list.
 * Settings are read from end tags.
 */
package com.prilavio.vpsxprint.securescan.objects;

import com.prilavio.vpsxprint.requests.VxXmlParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ListField extends ComplexField
{
	public boolean sourceFieldsOnlyInput;
	
	private String characterClass;
	/**
	 * While SourceFields is open, every Field is a source field, even inside a Fields element,
	 * because Fields opens the embedded block only when SourceFields is closed.
	 */
	private boolean parsingSourceFields = false;
	private boolean parsingImbeddedFields = false;
	public List<Field> sourceFields = new ArrayList<>();
	
	
	ListField() { }
	
	public void parse(VxXmlParser parser, XmlPullParser xmlParser)
	{
		try
		{
			String nodeName = "";
			
			int eventType = xmlParser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					String tagName = xmlParser.getName();
					
					if (tagName.equalsIgnoreCase("SourceFields"))
						parsingSourceFields = true;
					else if (!parsingSourceFields && tagName.equalsIgnoreCase("Fields"))
						parsingImbeddedFields = true;
					else if (parsingImbeddedFields && tagName.equalsIgnoreCase("Field"))
					{
						Field imbeddedField = new Field();
						imbeddedField.mainParse(parser, xmlParser, null);
					}
					else if (parsingSourceFields && tagName.equalsIgnoreCase("Field"))
					{
						Field sourceField = new Field();
						sourceField.mainParse(parser, xmlParser, sourceFields);
					}
					
					nodeName = "";
				}
				else if (eventType == XmlPullParser.TEXT)
					nodeName = xmlParser.getText().trim();
				else if (eventType == XmlPullParser.END_TAG)
				{
					String tagName = xmlParser.getName();
					
					// A Field end tag returns only when neither block is open, so end tags of
					// nested fields never end the list field.
					if (tagName.equalsIgnoreCase("SourceFields"))
						parsingSourceFields = false;
					else if (parsingImbeddedFields && tagName.equalsIgnoreCase("Fields"))
						parsingImbeddedFields = false;
					else if (!parsingSourceFields && !parsingImbeddedFields && tagName.equalsIgnoreCase("Field"))
						return;
					
					parseResponse(tagName, nodeName);
				}
				
				eventType = xmlParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * isDynamic is inherited. Boolean.parseBoolean turns any text other than true in any case,
	 * including empty text, into false.
	 */
	private void parseResponse(String tagName, String nodeName)
	{
		if (tagName.equalsIgnoreCase("IsDynamic"))
			isDynamic = Boolean.parseBoolean(nodeName);
		else if (tagName.equalsIgnoreCase("CharacterClass"))
			characterClass = nodeName;
		else if (tagName.equalsIgnoreCase("SourceFieldsOnlyInput"))
			sourceFieldsOnlyInput = Boolean.parseBoolean(nodeName);
	}
}
