package at.co.rensator.usermgmt.itf;

/**
 * A user group; comparable so that lists of groups can be sorted.
 */
public interface IUserGroup extends Comparable<Object>
{
    /** Id of the group. */
    String getId();

    /** Name of the group. */
    String getName();

    /** Description of the group. */
    String getDescription();

    /** Client id of the group. */
    String getClientId();
}
