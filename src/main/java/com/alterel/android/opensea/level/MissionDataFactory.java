/*
 * Reads the missions XML resource with a pull parser and turns it into a MissionDataInventory. A
 * start tag for any of the five mission-like elements opens a new MissionData, and child start
 * tags open group, devil, treasure or scenery objects that become the current target. Text content
 * is passed to the current target under the name of the most recent start tag. End tags attach
 * each child to the open mission and, at the mission's own end tag, run its compute step and add
 * it to the inventory. The static setField assigns a named field by reflection, parsing the string
 * according to the field's primitive or String type.
 */
package com.alterel.android.opensea.level;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.alterel.android.opensea.uii.R;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.Utils;
import com.alterel.android.opensea.util.XmlPopulater;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Factory used to create MissionData objects (read from an xml file)
 */
public final class MissionDataFactory
{
    /**
     * Kept so the resources can be reached when the list is built; the XML resource id is fixed at
     * construction.
     */
    private Context mContext;
    private int mXmlResource;

    /**
     * Constructor
     * @param context Context object to access the application context
     */
    public MissionDataFactory(Context context)
    {
        mContext = context;
        mXmlResource = R.xml.missions;
    }

    /**
     * Function building mission data list taken from an xml data file
     * @return The inventory containing all mission data
     */
    public MissionDataInventory buildMissionDataListFromXml()
    {
        MissionDataInventory dataInventory = new MissionDataInventory();
        Resources res = mContext.getResources();
        XmlResourceParser xmlData = res.getXml(mXmlResource);

        int eventType;
        // Holds the name of the last start tag seen; each text event passes it, with the text, to
        // the current object's setField, so a child element named nbWaves that holds 6 targets the
        // field nbWaves.
        String field = null;

        MissionData missionData = null;
        DevilData devilData = null;
        GroupData groupData = null;
        SceneryData sceneryData = null;
        TreasureData treasureData = null;
        // Receives text content; it keeps pointing at the last opened element's object even after
        // that element's end tag, until another recognised start tag replaces it.
        XmlPopulater currentData = null;
        try
        {
            eventType = xmlData.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if (eventType == XmlPullParser.START_TAG)
                {
                    String name = xmlData.getName();
                    field = name;
                    // All five tags create a mission and differ only by the flag set below; the
                    // same five names are matched again at the end tag.
                    if (name.equalsIgnoreCase("Mission") || name.equalsIgnoreCase("Challenge")
                            || name.equalsIgnoreCase("Gate") || name.equalsIgnoreCase("Upgrade")
                            || name.equalsIgnoreCase("PromisedLand"))
                    {
                        missionData = new MissionData();
                        if (name.equalsIgnoreCase("Challenge"))
                        {
                            missionData.bChallenge = true;
                        }
                        else if (name.equalsIgnoreCase("Gate"))
                        {
                            missionData.bGate = true;
                        }
                        else if (name.equalsIgnoreCase("Upgrade"))
                        {
                            missionData.bUpgrade = true;
                        }
                        else if (name.equalsIgnoreCase("PromisedLand"))
                        {
                            missionData.bPromisedLand = true;
                        }
                        // Attributes are read after the flag is set, so the flag comes from the
                        // tag name and everything else from the element's attributes.
                        missionData.populateWithAttributes(xmlData);
                        currentData = missionData;

                    }
                    else if (name.equalsIgnoreCase("Group") || name.equalsIgnoreCase("FirstGroup"))
                    {
                        groupData = new GroupData();
                        groupData.populateWithAttributes(xmlData);
                        currentData = groupData;

                    }
                    else if (name.equalsIgnoreCase("DevilMummy"))
                    {
                        devilData = new DevilData();
                        devilData.populateWithAttributes(xmlData);
                        // The type code is set after the attributes are read, so it overrides any
                        // type attribute and becomes the key under which the devil is stored at
                        // its end tag.
                        devilData.type = 13;
                        currentData = devilData;
                    }
                    else if (name.equalsIgnoreCase("DevilWizard"))
                    {
                        devilData = new DevilData();
                        devilData.populateWithAttributes(xmlData);
                        devilData.type = 11;
                        currentData = devilData;
                    }
                    else if (name.equalsIgnoreCase("DevilBoat"))
                    {
                        devilData = new DevilData();
                        devilData.populateWithAttributes(xmlData);
                        devilData.type = 1;
                        currentData = devilData;
                    }
                    else if (name.equalsIgnoreCase("Treasure"))
                    {
                        // Requires that a mission start tag has already been seen; the flag goes
                        // on the mission that is open at this point.
                        missionData.hasTreasure = true;
                        treasureData = new TreasureData();
                        treasureData.populateWithAttributes(xmlData);
                        currentData = treasureData;
                    }
                    else if (name.equalsIgnoreCase("Scenery"))
                    {
                        sceneryData = new SceneryData();
                        sceneryData.populateWithAttributes(xmlData);
                        currentData = sceneryData;
                    }
                }
                else if (eventType == XmlPullParser.TEXT)
                {
                    // Text that appears before the first recognised element has no target and is
                    // dropped.
                    if (currentData != null)
                    {
                        currentData.setField(field, xmlData.getText());
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    String name = xmlData.getName();
                    if (name.equalsIgnoreCase("Mission") || name.equalsIgnoreCase("Challenge")
                            || name.equalsIgnoreCase("Gate") || name.equalsIgnoreCase("Upgrade")
                            || name.equalsIgnoreCase("PromisedLand"))
                    {
                        if (name.equalsIgnoreCase("Challenge"))
                        {
                            // A challenge mission registers its id in the player's challenge list
                            // as it is read, before compute runs.
                            PlayerRegistry.getInstance().challengeManager.challengeList.add(missionData.id);
                        }
                        else if (name.equalsIgnoreCase("PromisedLand"))
                        {
                        }
                        // Groups are added at their own end tags, which come before the mission's
                        // end tag, so compute sees every group when it totals people and heroes
                        // and derives the star scores.
                        missionData.compute();
                        dataInventory.add(missionData);
                    }
                    else if (name.equalsIgnoreCase("Group") || name.equalsIgnoreCase("FirstGroup"))
                    {
                        // Group, devil, treasure and scenery end tags attach the last created
                        // object of that kind to the mission open at that moment.
                        missionData.groups.add(groupData);
                    }
                    else if (name.equalsIgnoreCase("DevilMummy") || name.equalsIgnoreCase("DevilWizard")
                            || name.equalsIgnoreCase("DevilBoat"))
                    {
                        missionData.devils.put(devilData.type, devilData);
                    }
                    else if (name.equalsIgnoreCase("Treasure"))
                    {
                        // Treasures and sceneries are computed here as they are attached, while
                        // groups are computed later from MissionData.compute.
                        treasureData.compute();
                        missionData.treasures.add(treasureData);
                    }
                    else if (name.equalsIgnoreCase("Scenery"))
                    {
                        sceneryData.compute();
                        missionData.sceneries.add(sceneryData);
                    }

                }

                eventType = xmlData.next();
            }
        }
        catch (Exception e)
        {
        }
        // Any exception thrown during parsing leaves the loop early; the parser is still closed,
        // and only the missions completed before that point are returned.
        xmlData.close();

        return dataInventory;
    }

    /**
     * Sets the field named sField of obj, parsing sValue according to the field's type
     * @param obj Object whose field is set
     * @param sField Name of the field
     * @param sValue Value to set, as a string
     */
    public static void setField(Object obj, String sField, String sValue)
    {
        // The loop does not stop at the first name match, so if a class and its superclass both
        // declare the name, the last match in the returned list is used.
        List<Field> fields = Utils.getAllFields(obj.getClass());
        Field namedField = null;
        for (Field field : fields)
        {
            if (field.getName().equals(sField))
            {
                namedField = field;
            }
        }
        if (namedField != null)
        {
            // The type name decides the parse: primitives report names such as int or float, and
            // String reports java.lang.String. Fields of any other type are left unchanged.
            String type = namedField.getType().getName();
            namedField.setAccessible(true);
            try
            {
                // A value that fails to parse throws, and the catch below leaves the field as it
                // was; for example, sValue 6 on an int field sets 6, while 6.5 on the same field
                // changes nothing.
                if (type.equals("byte"))
                {
                    namedField.set(obj, Byte.parseByte(sValue));
                }

                else if (type.equals("short"))
                {
                    namedField.set(obj, Short.parseShort(sValue));
                }

                else if (type.equals("int"))
                {
                    namedField.set(obj, Integer.parseInt(sValue));
                }

                else if (type.equals("long"))
                {
                    namedField.set(obj, Long.parseLong(sValue));
                }

                else if (type.equals("float"))
                {
                    namedField.set(obj, Float.parseFloat(sValue));
                }

                else if (type.equals("double"))
                {
                    namedField.set(obj, Double.parseDouble(sValue));
                }

                else if (type.equals("boolean"))
                {
                    // Boolean.parseBoolean yields true only for true in any letter case, so any
                    // other text, including 1, sets false.
                    namedField.set(obj, Boolean.parseBoolean(sValue));
                }

                else if (type.equals("java.lang.String"))
                {
                    namedField.set(obj, sValue);
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
