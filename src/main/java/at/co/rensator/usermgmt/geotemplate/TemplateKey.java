/*
 * Immutable IGeoTemplate value built from a template's id, name and type. Equality and hashing use
 * only id, so two keys with the same id but different names or types count as one element in sets
 * and maps. toString shows all three values.
 */
package at.co.rensator.usermgmt.geotemplate;

import at.co.rensator.usermgmt.itf.IGeoTemplate;

import java.util.Objects;

/**
 * A template read from the data source; equal keys have the same id.
 */
public class TemplateKey implements IGeoTemplate {

    private final String id;
    private final String name;
    private final String type;

    public TemplateKey(String id, String name, String templateType) {
        this.id = id;
        this.name = name;
        this.type = templateType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Hashes id alone to stay consistent with equals; a null id hashes to 0 and equals another key
     * whose id is also null.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof TemplateKey) && Objects.equals(id, ((TemplateKey) obj).id);
    }

    @Override
    public String toString() {
        return "TemplateKey[id=" + id + ", name=" + name + ", type=" + type + "]";
    }
}
