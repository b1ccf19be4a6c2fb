/*
 * Holds the string keys under which settings are read from and written to a key-value store. The
 * keys are grouped by feature: application version, remote content and update sources, bookmarks,
 * local database and update state, ticket and map features, and account settings. Each key is a
 * public static final String, so callers can refer to it by name instead of repeating its text.
 */
package de.brirevik.preferences;

/**
 * Defines all keys for the Key-Value Store
 *
 */
public class PropertyKeys
{
    /**
     * The string values, not the constant names, are what the store sees. Renaming a constant does
     * no harm, but editing a value makes lookups miss entries stored under the old text.
     */
    public static final String APPLICATION_VERSION              = "application_manifest_version";

    /**
     * The stored text here differs from the constant name, as it also does for MAP_MODE and
     * DATABASE_UPDATE_CACHE_FOLDER. When tracing a stored entry, search by value rather than by
     * name.
     */
    public static final String BOOKMARK_SYNCHRONIZATION_ENABLE = "bookmark_synchronized";

    /**
     * Remote content and remote map each have a compression key and an extension key. The map and
     * map styling updates each have an enable, a file and a URL key.
     */
    public static final String REMOTE_CONTENT_COMPRESSION       = "remote_content_compression";
    public static final String REMOTE_CONTENT_EXT               = "remote_content_ext";
    public static final String REMOTE_MAP_COMPRESSION           = "remote_map_compression";
    public static final String REMOTE_MAP_EXT                   = "remote_map_ext";
    public static final String REMOTE_MAP_UPDATE_ENABLE         = "remote_map_update_enable";
    public static final String REMOTE_MAP_UPDATE_FILE           = "remote_map_update_file";
    public static final String REMOTE_MAP_UPDATE_URL            = "remote_map_update_url";
    public static final String REMOTE_UPDATE_URL                = "remote_update_url";
    public static final String REMOTE_MAPSTYLING_UPDATE_ENABLE  = "remote_mapstyling_update_enable";
    public static final String REMOTE_MAPSTYLING_UPDATE_FILE    = "remote_mapstyling_update_file";
    public static final String REMOTE_MAPSTYLING_UPDATE_URL     = "remote_mapstyling_update_url";


    public static final String BOOKMARK_GET_ALL_URI             = "bookmark_getall_uri";
    public static final String BOOKMARK_SYNCHRONIZE_URI         = "bookmark_synchronize_uri";
    public static final String BOOKMARK_EXPORT_ENABLED          = "bookmark_export_enable";
    public static final String BOOKMARK_EXPORT_TO_DEVICE        = "bookmark_export_to_device";
    public static final String BOOKMARK_EXPORT_TO_MAIL          = "bookmark_export_to_mail";
    public static final String MAP_MODE                         = "map_type";
    public static final String MAP_DATA_CACHE                   = "map_data_cache";
    /**
     * Map and map styling each have a remote-version key here and a local-version key below. Only
     * the remote ones and the availability key end in _key in their stored text.
     */
    public static final String DATABASE_UPDATE_MAP_REMOTE_VERSION = "database_update_map_remote_version_key";
    public static final String DATABASE_UPDATE_MAPSTYLING_REMOTE_VERSION= "database_update_mapstyling_remote_version_key";
    public static final String DATABASE_UPDATE_MAP_AVAILABLE       = "database_update_map_available_key";
    public static final String DATABASE_UPDATE_MAP_FILE                     = "database_update_map_file";
    public static final String DATABASE_UPDATE_MAPSTYLING_FILE              = "database_update_mapstyling_file";
    public static final String DATABASE_UPDATE_MAP_LOCAL_VERSION         = "database_update_map_version";
    public static final String DATABASE_UPDATE_MAPSTYLING_LOCAL_VERSION  = "database_update_mapstyling_version";
    public static final String DATABASE_UPDATE_CACHE_FOLDER     = "database_update_cache_subdirectory";
    public static final String DATABASE_LOCATION_SUBFOLDER      = "database_subfolder";
    public static final String DATABASE_LOCATION_CONTENT        = "database_location_content";
    public static final String DATABASE_LOCATION_MAP            = "database_location_map";

    /**
     * Ticket keys cover the image URL, the list, registration and download settings. The passbook
     * keys mirror the download trio of URL, location and path.
     */
    public static final String TICKET_IMAGE_URL                 = "ticket_image_url";
    public static final String TICKET_LIST                      = "ticket_list";
    public static final String TICKET_DOWNLOAD_LOCATION         = "ticket_download_location";
    public static final String TICKET_DOWNLOAD_PATH             = "ticket_download_path";
    public static final String TICKET_REGISTRATION_URL          = "ticket_registration_url";
    public static final String TICKET_REGISTRATION              = "ticket_registration";
    public static final String TICKET_PASSBOOK_URL              = "ticket_passbook_url";
    public static final String TICKET_PASSBOOK_DOWNLOAD_LOCATION= "ticket_passbook_download_location";
    public static final String TICKET_PASSBOOK_DOWNLOAD_PATH    = "ticket_passbook_download_path";
    public static final String MAP_AVAILABILITY                 = "map_availability";
    public static final String MAP_ROUTING                      = "map_routing";

    /**
     * Account keys include a stored user name and password, a logged-in flag, and the last user
     * name used at login.
     */
    public static final String MYVENUE_BASE_URL                         = "myvenue_base_url";
    public static final String KONTAKT_BASE_URL                         = "kontakt_base_url";
    public static final String MYVENUE_FORGOT_PASSWORD                  = "myvenue_forgot_password";
    public static final String MYVENUE_LOGIN                            = "myvenue_login_uri";
    public static final String MYVENUE_REGISTER_URI                     = "myvenue_register_uri";
    public static final String MYVENUE_LOGGED_IN                        = "myvenue_logged_in";
    public static final String MYVENUE_USER_NAME                        = "myvenue_user_name";
    public static final String MYVENUE_USER_PASSWORD                    = "myvenue_user_password";
    /**
     * Unlike its neighbours, this value is spelled my_venue with an underscore, so it does not
     * share the myvenue_ prefix.
     */
    public static final String MYVENUE_NOT_SHOW_GROUP_SECTION           = "my_venue_not_show_group_section";
    public static final String MYVENUE_LOGIN_LAST_USERNAME              = "myvenue_login_last_username";

}
