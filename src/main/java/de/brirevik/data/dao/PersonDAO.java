/*
 * Reads speakers and other persons from the ORMLite SQLite database and counts speakers per
 * alphabet section for an index overlay. getSpeakerList renders an ORMLite Where into text and
 * appends it to a hand-written join over persons, talks, top themes and event types. The two
 * getIndex variants run one count query per section from getAlphabetMap. All queries share one
 * lazily created instance that holds the application context. Errors are logged, and callers get
 * null results or a map that is missing the failed letters.
 */
package de.brirevik.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Person;
import de.brirevik.data.model.PersonFT;
import de.brirevik.data.model.TalkPerson;
import de.brirevik.data.util.Logs;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 *         usage: instance = PersonDAO.instance(context);
 */
public class PersonDAO extends AbstractDAO {

    public static final String TAG = "PersonDAO";

    /**
     * Created on the first instance() call and then reused, so every caller shares the same
     * context and helper lookups.
     */
    private static PersonDAO instance;

    private PersonDAO(Context context) {
        super(context);
    }

    public final static PersonDAO instance(Context context) {
        if (instance == null) {
            // The application context is stored, so the long-lived singleton does not keep an
            // Activity alive.
            instance = new PersonDAO(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The returned raw results hold an open cursor, so the caller must iterate and then close
     * them. Null is returned when building or running the query throws.
     */
    public GenericRawResults<Person> getSpeakerList(String search, List<IFilter> filterList){

        GenericRawResults<Person> rawResults = null;

        try{

            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<Person, Long> personsDao = helper.getObjectDao(Person.class);
            QueryBuilder<Person, Long> qb = personsDao.queryBuilder();

            // The column order here fixes the positional indexes 0 to 6 that mapRow reads below.
            String query = "SELECT persons._id, persons.salutation, persons.firstname, persons.lastname, persons.company, persons.position, event_types.label " +
					"FROM persons, talks_persons, talks_topthemen, event_types ";

            // This Where is used to render the WHERE clause text that is appended to the raw SQL
            // string.
            Where where = qb.where();

			where.raw("persons._id = talks_persons.person_id").and()
					.raw("talks_persons.talk_id = talks_topthemen.talk_id").and()
					.raw("talks_topthemen.event_type_id = event_types.id");

			where.and().raw("persons.lastname IS NOT NULL");

			// A qualified column is passed, so the speaker subquery is written as raw "persons._id
			// IN (...)". The builder's unqualified _id could clash with the other joined tables.
			filterSpeakerType(where.and(), "persons._id");

            if (!TextUtils.isEmpty(search)) {
				addSearch(search, where.and(),"persons._id");
            }

			// The filters go onto the same Where, and the qualified id column is passed for the
			// same reason as above.
			DAOHelper.applyFilter(filterList, qb, where, context, "persons._id");

			// GROUP BY reduces the join to one row per person, while the join itself yields one
			// row per talk and event type. SQLite takes event_types.label from one row of each
			// group. LOCALIZED is Android's locale-aware collation for sorting by last name.
			query += "WHERE " + where.getStatement() +
                    " GROUP BY persons._id ORDER BY persons.lastname COLLATE LOCALIZED";

			rawResults = personsDao.queryRaw(query,
                    new RawRowMapper<Person>() {
                        @Override
                        public Person mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                            // Values are mapped by position. Column 0 must parse as a long, or
                            // mapRow throws.
                            return new Person(  Long.parseLong(resultColumns[0]), //id
                                                resultColumns[1], //salutation
                                                resultColumns[2], //firstname
                                                resultColumns[3], //lastname
                                                resultColumns[4], //company
                                                resultColumns[5], //position
												resultColumns[6]); //types
                        }
                    });

            Logs.e("query:" + qb.toString());

        }catch (Exception ex) {
            // A failure is only logged here, so rawResults stays null for the caller.
            Logs.e(ex.getMessage());
        }

        return rawResults;
    }

	/**
	 * get if the where-clause is ready to use
	 *
	 * @return true if -clause is empty
	 *         false if -clause is set
	 */
    private boolean isEmptyWhereClause(Where where){
		// This relies on getStatement throwing when no condition has been added. Any exception
		// counts as an empty clause.
		boolean result = true;

		try {
			where.getStatement();
			result = false;
		}catch (Exception ex){}

		return result;
	}

	private Where filterSpeakerType(Where where) throws SQLException{
		// Passing null selects the builder's in("_id", subquery) form below.
		return filterSpeakerType(where, null);
	}

	/**
	 * Adds a condition on the given Where that keeps only persons with a talks_persons row whose
	 * type_name is 'speaker'. It returns the same Where so callers can chain and().
	 */
	private Where filterSpeakerType(Where where, String fieldname) throws SQLException{

		DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
		RuntimeExceptionDao<TalkPerson, Long> talkPersonDao = helper.getTalkPersonDao();
		QueryBuilder<TalkPerson, Long> personTypes = talkPersonDao.queryBuilder();
		// person_id is selected cast to INTEGER, so the subquery yields integer ids to compare
		// with the id column.
		personTypes.selectRaw("CAST(person_id as INTEGER)");
		Where<TalkPerson, Long> personTypeWhere = personTypes.where();
		personTypeWhere.raw("type_name = 'speaker'");

		if (fieldname == null)
			where.in("_id", personTypes);
		else
			where.raw(fieldname + " IN (" + personTypes.prepareStatementString() + ")");

		return where;
	}

	/**
	 * get the alphabet index for all non-filtered persons
	 */
	public TreeMap<String, Integer> getIndex(){

        // TreeMap keeps the section keys sorted, and "#" is always present with the count 0.
        TreeMap<String, Integer> overlayMap = new TreeMap<String, Integer>();

        // the # goes into index 0
		overlayMap.put("#", 0);

        // One count query runs per alphabet section, and each uses a fresh builder so conditions
        // from earlier sections do not accumulate.
        for (Map.Entry<String, String[]> alphabetMapSection : getAlphabetMap().entrySet()) {

            try {
				DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
				RuntimeExceptionDao<Person, Long> personsDao = helper.getObjectDao(Person.class);
                QueryBuilder<Person, Long> qb = personsDao.queryBuilder();

            	// build the where-clause only for alphabet-section
				Where where = filterSpeakerType(qb.where());

				// The section's last-name condition is ANDed onto the speaker restriction.
				getAlphabetMapSection(where.and(), "lastname", alphabetMapSection.getValue());

                int itemsInRange = (int) qb.countOf();

				// Sections with no speakers are left out, so the caller gets "#" plus only the
				// non-empty sections.
				if (itemsInRange > 0) {
					overlayMap.put(alphabetMapSection.getKey(), itemsInRange);
				}

            } catch (SQLException e) {
				// A failed section is skipped and the loop goes on with the next one.
				Logs.e(TAG, e.getMessage());
                // don't add this letter
            } catch (SQLiteException e) {
				Logs.e(TAG, e.getMessage());
                // don't add this letter
            }

        }
		return overlayMap;
	}

	/**
	 * get the alphabet-index for all speakers
	 */
	public TreeMap<String, Integer> getIndex(String search, List<IFilter> filterList) {

		// Works like getIndex(), but each section count is also narrowed by the search text and
		// the filters.
		TreeMap<String, Integer> overlayMap = new TreeMap<String, Integer>();

		// the # goes into index 0
		overlayMap.put("#", 0);

        for (Map.Entry<String, String[]> alphabetMapSection : getAlphabetMap().entrySet()) {
            try {

                DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
                RuntimeExceptionDao<Person, Long> personsDao = helper.getObjectDao(Person.class);
                QueryBuilder<Person, Long> qb = personsDao.queryBuilder();

				Where where = null;

				// maybe search-query
				where = filterSpeakerType(qb.where());
				if (!TextUtils.isEmpty(search))
					addSearch(search, where.and(),null);

				// now maybe filter
                if (where == null)
                    where = qb.where();
                else{
                    where = where.and();
                }

				// The section condition is chained with and() after the speaker and search
				// conditions.
				getAlphabetMapSection(where, "lastname", alphabetMapSection.getValue());

				// No qualified field name is passed, unlike getSpeakerList, because the query
				// reads only the persons table.
				DAOHelper.applyFilter(filterList, qb, where, context);

                int itemsInRange = (int) qb.countOf();

				if (itemsInRange > 0) {
					overlayMap.put(alphabetMapSection.getKey(), itemsInRange);
				}

			} catch (Exception e) {
				// Any exception, not only SQL ones, drops just this section from the index.
				Logs.e(TAG, e.getMessage());
				// don't add this letter
			}

		}

		return overlayMap;
	}

	/**
	 * add a search-query for fulltexts to a query-builder for persons
	 *
	 * @throws SQLException
	 */
    private Where addSearch(String search, Where where, String exactFieldname) throws SQLException{

        // Builds an FTS MATCH subquery on persons_ft with a column filter and a prefix wildcard.
        // For example, O'Ne becomes 'searchtext:O''Ne*', where the doubled quote keeps the SQL
        // literal closed.
        if (!TextUtils.isEmpty(search)){
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<PersonFT, Long> talkFTDao = helper.getPersonFTDao();
            QueryBuilder<PersonFT, Long> searchQb = talkFTDao.queryBuilder();
            searchQb.selectRaw("CAST(id as INTEGER)");
            Where<PersonFT, Long> searchWhere = searchQb.where();
            searchWhere.raw("persons_ft MATCH 'searchtext:" + search.replace("'", "''") + "*'");

			// With no field name, the builder's in() on _id is used. Otherwise the subquery is
			// written as raw text against the given qualified column.
			if (exactFieldname == null)
            	where.in("_id", searchQb);
			else
				where
					.raw(exactFieldname + " IN (" + searchQb.prepareStatementString() + ")");
        }

        return where;
    }

	/**
	 * add a search-query for fulltexts to a query-builder for persons
	 *
	 * @param qb to-be manipulated query-builder
	 * @throws SQLException
	 */
    private void addSearch(String search, QueryBuilder<Person, Long> qb) throws SQLException{

        // Puts the same full-text id subquery directly on qb's where clause.
        if (!TextUtils.isEmpty(search)){
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<PersonFT, Long> talkFTDao = helper.getPersonFTDao();
            QueryBuilder<PersonFT, Long> searchQb = talkFTDao.queryBuilder();
            searchQb.selectRaw("CAST(id as INTEGER)");
            Where<PersonFT, Long> searchWhere = searchQb.where();
            searchWhere.raw("persons_ft MATCH 'searchtext:" + search.replace("'", "''") + "*'");
            qb.where().in("_id", searchQb);
        }
    }

    /**
     * Returns the persons linked to a talk. A null personType keeps every role, and any other
     * value matches type_name exactly.
     */
    public List<Person> getPersonsByTalk(String talkId, String personType) {

		List<Person> personList = null;

		try {

			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
			RuntimeExceptionDao<TalkPerson, Long> talkPersonDao = helper.getObjectDao(TalkPerson.class);
			QueryBuilder<TalkPerson, Long> personIdsInTalkQb = talkPersonDao.queryBuilder();
			// Only person_id is selected, so the builder can serve as the subquery for the IN
			// below.
			personIdsInTalkQb.selectColumns("person_id");
			Where<TalkPerson, Long> personIdsInTalkWhere = personIdsInTalkQb.where();
			personIdsInTalkWhere.eq("talk_id", talkId);

			if (personType != null) {
				personIdsInTalkWhere.and().eq("type_name", personType);
			}

			RuntimeExceptionDao<Person, Long> personDao = helper.getObjectDao(Person.class);
			QueryBuilder<Person, Long> personQb = personDao.queryBuilder();
			personQb.where().in("_id", personIdsInTalkQb);
			PreparedQuery<Person> preparedQuery = personQb.prepare();

			personList = personDao.query(preparedQuery);

		} catch (SQLException e) {
			Logs.e(e.getMessage());
		}
		return personList;
	}
	
	/**
	 * The result is an ORMLite CloseableIterator over an open cursor, although the declared type
	 * is Iterator. It is null when building or starting the query fails.
	 */
	public Iterator<Person> getPersonByExhibitor(long exhibitorId)
	{
		CloseableIterator<Person> personIterator = null;
		
		try {
			
			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
			RuntimeExceptionDao<Person, Long> personDao = helper.getObjectDao(Person.class);
			QueryBuilder<Person, Long> personQb = personDao.queryBuilder();
			Where<Person, Long> personWhere = personQb.where();
			personWhere.eq("exhibitor_id", exhibitorId);

			PreparedQuery<Person> preparedQuery = personQb.prepare();

			personIterator = personDao.iterator(preparedQuery);
			
		} catch (Exception e) {
			Logs.e(e.getMessage());
		}
		return personIterator;
	}

	/**
	 * @return The Person-Object OR NULL IF not found !
	 */
	public Person getPerson(long personId){
		// queryForFirst yields null when no row matches, so null means either "not found" or
		// "query failed".
		Person p = null;
		try {

			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
			RuntimeExceptionDao<Person, Long> personsDao = helper.getObjectDao(Person.class);
			QueryBuilder<Person, Long> qb = personsDao.queryBuilder();
			Where where = qb.where();


			where.eq("_id", personId);

			p = qb.queryForFirst();

		} catch (Exception e) {
			Logs.e(e.getMessage());
		}
		return p;
	}


}
