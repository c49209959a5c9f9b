// Stand-in for Litematica's fi.dy.masa.litematica.schematic.SchematicMetadata (host stub; not masa's code).
package fi.dy.masa.litematica.schematic;

import fi.dy.masa.malilib.util.data.tag.CompoundData;

public class SchematicMetadata
{
    private String name = "?";
    private long timeCreated;

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public long getTimeCreated()
    {
        return this.timeCreated;
    }

    public void setTimeCreated(long time)
    {
        this.timeCreated = time;
    }

    public CompoundData writeToData()
    {
        // Only Name and TimeCreated are written here, unlike Litematica, which also stores author,
        // description, sizes and counts.
        return new CompoundData().putString("Name", this.name).putLong("TimeCreated", this.timeCreated);
    }

    public void readFromData(CompoundData data)
    {
        this.name = data.getString("Name");
        this.timeCreated = data.getLong("TimeCreated");
    }
}
