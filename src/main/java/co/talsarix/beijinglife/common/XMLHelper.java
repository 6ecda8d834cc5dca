/*
 * Parses one XML document into a DOM tree when constructed, then turns its sections into lists of
 * game data objects. The constructor stores the mode and, in string mode, the XML text, then
 * builds the DOM from that text or from the bundled asset xmlfiles/BeijingLife.xml. The dom field
 * is the only state the readers share. Every read method finds the first element with its section
 * name, makes one object per element child, and fills fields from that child's own element
 * children by tag name. Readers only read the tree, so they can be called in any order and
 * repeatedly, but each needs parsing to have succeeded first.
 */
package co.talsarix.beijinglife.common;

import android.content.Context;

import co.talsarix.beijinglife.model.LifeEvents.BusinessEvent;
import co.talsarix.beijinglife.model.LifeEvents.DebtEvent;
import co.talsarix.beijinglife.model.LifeEvents.FortuneEvent;
import co.talsarix.beijinglife.model.LifeEvents.LossEvent;
import co.talsarix.beijinglife.model.LifeEvents.StatusEvent;
import co.talsarix.beijinglife.model.ThingInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLHelper {

    public static final String tag = "XMLHelper";

    /**
     * Selects the input source, and the two values only need to differ. STRING_MODE parses the xml
     * argument and FILE_MODE parses the fixed asset file; any other value leaves dom null.
     */
    public static final int STRING_MODE = 0x1001;
    public static final int FILE_MODE = 0x1002;

    /**
     * Only read in FILE_MODE to open the asset, so string mode never touches it.
     */
    private Context context = null;

    private int mode;

    /**
     * Assigned only in STRING_MODE; in other modes it stays null and is not read.
     */
    private String xmlString;
    /**
     * Shared by every read method. It stays null if parsing threw or the mode was unknown, and
     * each reader uses it without a check, so a parsed document is a precondition of every read
     * call.
     */
    private Document dom = null;

    public XMLHelper(Context context, int mode, String xml) {
        this.mode = mode;
        this.context = context;

        if (mode == STRING_MODE) {
            xmlString = xml;
        }

        // xmlString must be assigned before this runs, because STRING_MODE parsing reads it
        // through getInputStream.
        initXMLHelper();
    }

    private void initXMLHelper() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Do not expand entity references declared in the document
        factory.setExpandEntityReferences(false);
        // Any exception from building the parser, opening the asset or parsing is printed and
        // swallowed here, so a bad document does not make the constructor throw.
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            if (mode == STRING_MODE) {
                dom = builder.parse(getInputStream());
            } else if (mode == FILE_MODE) {
                // The asset stream is closed in the finally block whether or not parse succeeds,
                // so a parse error does not leave the file open.
                InputStream asset = this.context.getAssets().open("xmlfiles/BeijingLife.xml");
                try {
                    dom = builder.parse(asset);
                } finally {
                    asset.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private InputStream getInputStream() throws UnsupportedEncodingException {
        // The text is encoded as UTF-8 bytes because the parser reads a byte stream. UTF-8 is a
        // charset every Java platform must support, so the declared exception is not raised for
        // it.
        return new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
    }

    /**
     * Builds one ThingInfo per element child of the first things element, in document order. Each
     * field comes from the text of the first child node of a matching tag. For example, a thing
     * with no 3, low 100 and high 250 gives intNo 3, intLowPrice 100 and intHighPrice 250. Unknown
     * tags are ignored, a missing tag leaves that field at its initial value, and a repeated tag
     * overwrites the earlier value.
     */
    public List<ThingInfo> readThingInfo() {
        List<ThingInfo> thingInfos = new ArrayList<>();

        // getElementsByTagName searches all descendants of the root, not only its direct children,
        // and item(0) takes the first match in document order.
        Element element = (Element) dom.getDocumentElement().getElementsByTagName("things").item(0);

        NodeList childItems = element.getChildNodes();
        // Visits every child node, including whitespace text and comments. Only ELEMENT_NODE
        // children become entries, so the list length equals the number of element children.
        for (int i = 0; i < childItems.getLength(); i++) {
            ThingInfo thingInfo = new ThingInfo();

            Node thingInfoNode = childItems.item(i);
            if (thingInfoNode.getNodeType() == Node.ELEMENT_NODE) {
                NodeList childsNodes = thingInfoNode.getChildNodes();
                for (int j = 0; j < childsNodes.getLength(); j++) {
                    Node node = childsNodes.item(j);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element childNode = (Element) node;

                        if ("no".equals(childNode.getNodeName())) {
                            // Integer.parseInt throws NumberFormatException on non-numeric or
                            // out-of-range text, and an empty element has no first child. Neither
                            // case is caught here, so one bad field ends the whole read.
                            thingInfo.intNo = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("name".equals(childNode.getNodeName())) {
                            // Only the first child node is read, so text that a comment or CDATA
                            // section splits keeps just its first piece.
                            thingInfo.strName = (childNode.getFirstChild().getNodeValue());
                        } else if ("low".equals(childNode.getNodeName())) {
                            thingInfo.intLowPrice = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("high".equals(childNode.getNodeName())) {
                            thingInfo.intHighPrice = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("prestige".equals(childNode.getNodeName())) {
                            // Short.parseShort accepts only -32768 to 32767; a value such as 40000
                            // throws NumberFormatException.
                            thingInfo.shortPrestigeImpacted = Short.parseShort(childNode.getFirstChild().getNodeValue());
                        } else if ("imgpath".equals(childNode.getNodeName())) {
                            thingInfo.strImagePath = (childNode.getFirstChild().getNodeValue());
                        } else if ("place".equals(childNode.getNodeName())) {
                            // Splits on every comma without trimming, so "a, b" yields "a" and "
                            // b". Arrays.asList returns a fixed-size list backed by the array, so
                            // adding to listPlaces later throws UnsupportedOperationException.
                            String[] places = childNode.getFirstChild().getNodeValue().split(",");
                            thingInfo.listPlaces = Arrays.asList(places);
                        }
                    }
                }

                thingInfos.add(thingInfo);
            }
        }

        return thingInfos;
    }

    /**
     * Same walk as readThingInfo over the first businessEvents element. It produces one
     * BusinessEvent per element child, maps no, desc, effectThingNo and effect to its fields, and
     * parses effect as a short.
     */
    public List<BusinessEvent> readBusinessEvent() {
        List<BusinessEvent> businessEvents = new ArrayList<>();

        Element element = (Element) dom.getDocumentElement().getElementsByTagName("businessEvents").item(0);

        NodeList childItems = element.getChildNodes();

        for (int i = 0; i < childItems.getLength(); i++) {
            BusinessEvent businessEvent = new BusinessEvent();

            Node businessEventNode = childItems.item(i);
            if (businessEventNode.getNodeType() == Node.ELEMENT_NODE) {
                NodeList childsNodes = businessEventNode.getChildNodes();
                for (int j = 0; j < childsNodes.getLength(); j++) {
                    Node node = childsNodes.item(j);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element childNode = (Element) node;

                        if ("no".equals(childNode.getNodeName())) {
                            businessEvent.intEventNo = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("desc".equals(childNode.getNodeName())) {
                            businessEvent.strEventDesc = childNode.getFirstChild().getNodeValue();
                        } else if ("effectThingNo".equals(childNode.getNodeName())) {
                            businessEvent.intEffectThingNo = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("effect".equals(childNode.getNodeName())) {
                            businessEvent.shortEffect = Short.parseShort(childNode.getFirstChild().getNodeValue());
                        }
                    }
                }

                businessEvents.add(businessEvent);
            }
        }

        return businessEvents;
    }

    /**
     * Same walk over statusEvents. Here effectStatus is kept as raw text and effect is parsed as a
     * short.
     */
    public List<StatusEvent> readStatusEvent() {
        List<StatusEvent> statusEvents = new ArrayList<>();

        Element element = (Element) dom.getDocumentElement().getElementsByTagName("statusEvents").item(0);

        NodeList childItems = element.getChildNodes();

        for (int i = 0; i < childItems.getLength(); i++) {
            StatusEvent statusEvent = new StatusEvent();

            Node statusEventNode = childItems.item(i);
            if (statusEventNode.getNodeType() == Node.ELEMENT_NODE) {
                NodeList childNodes = statusEventNode.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node node = childNodes.item(j);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element childNode = (Element) node;

                        if ("no".equals(childNode.getNodeName())) {
                            statusEvent.intEventNo = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("desc".equals(childNode.getNodeName())) {
                            statusEvent.strEventDesc = childNode.getFirstChild().getNodeValue();
                        } else if ("effectStatus".equals(childNode.getNodeName())) {
                            statusEvent.strEffectStatus = childNode.getFirstChild().getNodeValue();
                        } else if ("effect".equals(childNode.getNodeName())) {
                            statusEvent.shortEffect = Short.parseShort(childNode.getFirstChild().getNodeValue());
                        }
                    }
                }

                statusEvents.add(statusEvent);
            }
        }

        return statusEvents;
    }

    /**
     * Same walk over lossEvents. Unlike the other event readers, it parses effect with
     * Double.parseDouble, so fractional values such as 0.5 are accepted here.
     */
    public List<LossEvent> readLossEvent() {
        List<LossEvent> lossEvents = new ArrayList<>();

        Element element = (Element) dom.getDocumentElement().getElementsByTagName("lossEvents").item(0);

        NodeList childItems = element.getChildNodes();

        for (int i = 0; i < childItems.getLength(); i++) {
            LossEvent lossEvent = new LossEvent();

            Node lossEventNode = childItems.item(i);
            if (lossEventNode.getNodeType() == Node.ELEMENT_NODE) {
                NodeList childNodes = lossEventNode.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node node = childNodes.item(j);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element childNode = (Element) node;

                        if ("no".equals(childNode.getNodeName())) {
                            lossEvent.intEventNo = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("desc".equals(childNode.getNodeName())) {
                            lossEvent.strEventDesc = childNode.getFirstChild().getNodeValue();
                        } else if ("effectStatus".equals(childNode.getNodeName())) {
                            lossEvent.strEffectStatus = childNode.getFirstChild().getNodeValue();
                        } else if ("effect".equals(childNode.getNodeName())) {
                            lossEvent.doubleEffect = Double.parseDouble(childNode.getFirstChild().getNodeValue());
                        }
                    }
                }

                lossEvents.add(lossEvent);
            }
        }

        return lossEvents;
    }

    /**
     * Same walk over fortuneEvents. The effect tag is parsed as a short and stored in
     * shortEffectNum.
     */
    public List<FortuneEvent> readFortuneEvent() {
        List<FortuneEvent> fortuneEvents = new ArrayList<>();

        Element element = (Element) dom.getDocumentElement().getElementsByTagName("fortuneEvents").item(0);

        NodeList childItems = element.getChildNodes();

        for (int i = 0; i < childItems.getLength(); i++) {
            FortuneEvent fortuneEvent = new FortuneEvent();

            Node fortuneEventNode = childItems.item(i);
            if (fortuneEventNode.getNodeType() == Node.ELEMENT_NODE) {
                NodeList childNodes = fortuneEventNode.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node node = childNodes.item(j);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element childNode = (Element) node;

                        if ("no".equals(childNode.getNodeName())) {
                            fortuneEvent.intEventNo = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("desc".equals(childNode.getNodeName())) {
                            fortuneEvent.strEventDesc = childNode.getFirstChild().getNodeValue();
                        } else if ("effectThingNo".equals(childNode.getNodeName())) {
                            fortuneEvent.intEffectThingNo = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("effect".equals(childNode.getNodeName())) {
                            fortuneEvent.shortEffectNum = Short.parseShort(childNode.getFirstChild().getNodeValue());
                        }
                    }
                }

                fortuneEvents.add(fortuneEvent);
            }
        }

        return fortuneEvents;
    }

    /**
     * Maps six tags per debt event. effectNum goes to shortNum, and effectDouble is parsed with
     * Integer.parseInt, so text such as 1.5 in that tag throws NumberFormatException.
     */
    public List<DebtEvent> readDebtEvent() {
        List<DebtEvent> debtEvents = new ArrayList<>();

        Element element = (Element) dom.getDocumentElement().getElementsByTagName("debtEvents").item(0);

        NodeList childItems = element.getChildNodes();

        for (int i = 0; i < childItems.getLength(); i++) {
            DebtEvent debtEvent = new DebtEvent();

            Node debtEventNode = childItems.item(i);
            if (debtEventNode.getNodeType() == Node.ELEMENT_NODE) {
                NodeList childNodes = debtEventNode.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node node = childNodes.item(j);

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element childNode = (Element) node;

                        if ("no".equals(childNode.getNodeName())) {
                            debtEvent.intEventNo = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("desc".equals(childNode.getNodeName())) {
                            debtEvent.strEventDesc = childNode.getFirstChild().getNodeValue();
                        } else if ("effectThingNo".equals(childNode.getNodeName())) {
                            debtEvent.intEffectThingNo = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        } else if ("effectNum".equals(childNode.getNodeName())) {
                            debtEvent.shortNum = Short.parseShort(childNode.getFirstChild().getNodeValue());
                        } else if ("effectStatus".equals(childNode.getNodeName())) {
                            debtEvent.strEffectStatus = childNode.getFirstChild().getNodeValue();
                        } else if ("effectDouble".equals(childNode.getNodeName())) {
                            debtEvent.intEffectDouble = Integer.parseInt(childNode.getFirstChild().getNodeValue());
                        }
                    }
                }

                debtEvents.add(debtEvent);
            }
        }

        return debtEvents;
    }

}
