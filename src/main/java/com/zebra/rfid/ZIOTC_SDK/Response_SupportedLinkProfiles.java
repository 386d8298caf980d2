/*
 * Holds the radio link-profile attributes of a supported-link-profiles reply as public fields, and
 * reports the SUPPORTEDLINKPROFILES response type. FromJson creates an instance without reading
 * the JSON, so every field keeps its Java default until a caller assigns it. Two private helpers
 * work on XML rather than JSON. loadXMLFromString builds a DOM Document from a string, and
 * getNodeList searches under the first element of a node list for elements with a given tag name.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Response_SupportedLinkProfiles extends ResponseMsg {

	public static Response_SupportedLinkProfiles FromJson(JSONObject jsonObject) {
		Response_SupportedLinkProfiles response=new Response_SupportedLinkProfiles();
		try {
			return  response;
		}
		catch (Exception e){
			throw new RuntimeException(e);
		}
	}

	public int BDR;
	public ENUM_DEVIDE_RATIO DivideRatio;
	public boolean EPCHAGTCConformance;
	public ENUM_FORWARD_LINK_MODULATION FLM;
	public ENUM_MODULATION M;
	public int MaxTari;
	public int MinTari;
	public int PIE;
	public byte RFModeIndex;
	public ENUM_SPECTRAL_MASK_INDICATOR SpectralMaskIndicator;
	public int StepTari;
	public String contact;

	/**
	 * Returns null when the list is null, empty or holds no Element. Otherwise only the first
	 * Element found is searched, and later ones are ignored.
	 */
	private static NodeList getNodeList(NodeList nodeList, String elementName)
	{

		NodeList tagNodeList = null;

		if (nodeList != null)
		{
			if (nodeList.getLength() > 0)
			{
				for (int i1 = 0; i1 < nodeList.getLength(); i1++)
				{
					Node n = nodeList.item(i1);


					if (n instanceof Element)
					{
						Element e = (Element)n;
						tagNodeList = e.getElementsByTagName(elementName);
						break;
					}
				}
			}
		}
		return  tagNodeList;
	}

	private static Document loadXMLFromString(String xml)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try
		{
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e)
		{
			throw new RuntimeException(e);
		}
		Document doc=null;
		try
		{
			// Surrounding whitespace is trimmed first, because any text before an XML declaration
			// makes the parse fail. Parse and I/O errors become a RuntimeException.
			doc = builder.parse(new InputSource(new StringReader(xml.trim())));
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} catch (SAXException e)
		{
			throw new RuntimeException(e);
		}
		return doc;
	}

	@Override
	public RESPONSE_TYPE getResponseType() {
		return RESPONSE_TYPE.SUPPORTEDLINKPROFILES;
	}

}
