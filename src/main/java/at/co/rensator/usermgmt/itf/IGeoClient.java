package at.co.rensator.usermgmt.itf;

/**
 * A client of a group with its query filters.
 */
public interface IGeoClient
{
    /** Id of the client. */
    String getID();

    /** Id of the group of the client. */
    String getGroupID();

    /** Identification of the client. */
    String getIdentification();

    /** Description of the client. */
    String getDescription();

    /** Number of filters. */
    int getFilterCount();

    /** Filter at this index. */
    IGeoQueryFilter getFilter(int index);

    /** Filter with this name. */
    IGeoQueryFilter getFilterByName(String name);
}
