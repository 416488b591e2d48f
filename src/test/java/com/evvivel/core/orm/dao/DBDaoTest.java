/*
 * Runs DBDao against a new database in a temporary folder for each test. Each database is seeded
 * with three books, whose autoincrement ids 1, 2 and 3 go to titles b, a and c. The tests check id
 * assignment, replace-on-save, the query and count variants, deletes, dropping tables on a version
 * change, and statement logging.
 */
package com.evvivel.core.orm.dao;

import static org.junit.Assert.*;

import com.evvivel.core.orm.DBConfig;
import com.evvivel.core.orm.annotation.*;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DBDaoTest {

	@Table(name = "books")
	public static class Book {
		@Id int id;
		String title;
		double price;
		boolean sold;
		Long isbn;
	}

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	DBDao<Book> books;

	@Before
	public void open() {
		// A new path per test makes the constructor open a new file instead of reusing the
		// previous test's connection.
		DBConfig.DB_PATH = tmp.getRoot() + "/db";
		books = new DBDao<Book>(Book.class);
		List<Book> list = new ArrayList<Book>();
		for (String title : new String[]{"b", "a", "c"}) {
			Book b = new Book();
			b.title = title;
			// Gives prices b 1.5, a 0.5, c 2.5; only "a" is unsold.
			b.price = title.charAt(0) - 'a' + 0.5;
			b.sold = !title.equals("a");
			list.add(b);
		}
		books.save(list);
	}

	@Test
	public void saveAndGet() {
		Book b = books.save(new Book());
		// After the three seeded rows, SQLite assigns rowid 4, and save writes it back into the
		// object.
		assertEquals(4, b.id);
		b.id = 2;
		b.isbn = 9L;
		// With id 2 this replaces the row of "a" instead of adding one, so the count stays 4.
		books.save(b);
		assertEquals(9L, (long) books.get(2).isbn);
		// isbn is a null Long, stored as NULL and read back as null.
		assertNull(books.get(1).isbn);
		assertNull(books.get(9));
		assertEquals(4, books.getCount());
		assertTrue(new File(tmp.getRoot(), "db/data.db").exists());
	}

	@Test
	public void queriesAndDeletes() {
		assertEquals(3, books.query().size());
		assertEquals("c", books.query("where sold=1 order by title desc").get(0).title);
		// The sold books are b (id 1) and c (id 3); ordered by id, the second is 3.
		assertEquals(3, books.queryOrder("where sold=1").get(1).id);
		assertTrue(books.query("where price>?", new String[]{"1"}).get(0).sold);
		// Empty groupBy and having are dropped by the builder, leaving sold=? ordered by price
		// desc.
		assertEquals(2.5, books.query("sold=?", new String[]{"1"}, "", "", "price desc").get(0).price, 0);
		assertEquals(2, books.getCount("where sold=1"));
		assertEquals(1, books.delete(1));
		assertEquals(0, books.delete(1));
		// Two rows remain after id 1 was deleted.
		assertEquals(2, books.deleteAll());
	}

	@Test
	public void versionChangeDropsTables() {
		// A different version makes the new DAO drop the seeded table and recreate it empty; the
		// value is then set back to 1.
		DBConfig.DB_VERSION = 2;
		assertEquals(0, new DBDao<Book>(Book.class).getCount());
		DBConfig.DB_VERSION = 1;
	}

	@Test
	public void debugLogsStatements() {
		assertTrue(ShadowLog.getLogsForTag("KKAPI").isEmpty());
		DBConfig.IS_DEBUG = true;
		books.getCount();
		DBConfig.IS_DEBUG = false;
		// The message ends in a space because getCount("") appends an empty clause after the table
		// name.
		assertEquals("select count(*) from books ", ShadowLog.getLogsForTag("KKAPI").get(0).msg);
	}
}
