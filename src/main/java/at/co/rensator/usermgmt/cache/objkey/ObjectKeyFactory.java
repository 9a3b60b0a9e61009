/*
 * Static factory for every key type in this package. The key constructors are package-private, so
 * code outside the package creates keys only through these methods. Each method passes its
 * arguments straight to the matching constructor, which checks them and throws ObjectKeyException
 * on invalid input.
 */
package at.co.rensator.usermgmt.cache.objkey;

import java.util.List;

public class ObjectKeyFactory {

	/**
	 * Private, so the class cannot be instantiated and is used only through its static methods.
	 */
	private ObjectKeyFactory() {
		// do nothing
	}

	/**
	 * All three parts must be non-null and the third must be non-empty, or ObjectKeyException is
	 * thrown.
	 */
	public static ThreePartKey createThreePartKey(final String partOne, final String partTwo, final String partThree)
			throws ObjectKeyException {
		return new ThreePartKey(partOne, partTwo, partThree);
	}

	/**
	 * The mapServices list is copied into the key; a null groupId or a null list throws.
	 */
	public static LayersKey createLayersKey(final String groupId, final List<String> mapServices) throws ObjectKeyException {
		return new LayersKey(groupId, mapServices);
	}

	/**
	 * serviceName must be non-empty, while groupId only has to be non-null.
	 */
	public static LayerServiceListKey createLayerServiceListKey(final String groupId, final String serviceName)
			throws ObjectKeyException {
		return new LayerServiceListKey(groupId, serviceName);
	}

	public static LoginKey createLoginKey(final String userId) throws ObjectKeyException {
		return new LoginKey(userId);
	}

	/**
	 * Throws if either the project id or the user id is null.
	 */
	public static UserKey createUserKey(final String projectId, final String userId) throws ObjectKeyException {
		return new UserKey(projectId, userId);
	}

	/**
	 * Throws if either the project id or the group id is null.
	 */
	public static GroupProfileKey createGroupProfileKey(final String projectId, final String groupId)
			throws ObjectKeyException {
		return new GroupProfileKey(projectId, groupId);
	}

	/**
	 * The same id passed to this method and to createTertiaryObjectIdKey or
	 * createSpecialObjectIdKey gives keys that are not equal, because equality compares their
	 * classes.
	 */
	public static SecondaryObjectIdKey createSecondaryObjectIdKey(final String objectId) throws ObjectKeyException {
		return new SecondaryObjectIdKey(objectId);
	}

	public static TertiaryObjectIdKey createTertiaryObjectIdKey(final String objectId) throws ObjectKeyException {
		return new TertiaryObjectIdKey(objectId);
	}

	public static SpecialObjectIdKey createSpecialObjectIdKey(final String objectId) throws ObjectKeyException {
		return new SpecialObjectIdKey(objectId);
	}

	/**
	 * The application string must be non-null or ObjectKeyException is thrown.
	 */
	public static ApplicationKey createApplicationKey(final String application) throws ObjectKeyException {
		return new ApplicationKey(application);
	}

	/**
	 * The profile string must be non-null; it cannot be changed afterwards.
	 */
	public static ApplicationProfileKey createApplicationProfileKey(final String applicationProfile)
			throws ObjectKeyException {
		return new ApplicationProfileKey(applicationProfile);
	}

	/**
	 * The role string must be non-null or construction fails.
	 */
	public static ApplicationRoleKey createApplicationRoleKey(final String applicationRole) throws ObjectKeyException {
		return new ApplicationRoleKey(applicationRole);
	}

	/**
	 * The flag string must be non-null or construction fails.
	 */
	public static ApplicationFlagKey createApplicationFlagKey(final String applicationFlag) throws ObjectKeyException {
		return new ApplicationFlagKey(applicationFlag);
	}

}
