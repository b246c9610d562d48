/*
 * A SQLiteOpenHelper that, when the database is first created, builds three tables and fills them
 * inside one transaction. Topics gets 62 rows assigned to worlds 1 to 11, Mundos gets 12 rows, and
 * Last_World gets 11 rows. onUpgrade has an empty body, so a higher version number leaves the
 * existing tables and rows unchanged.
 */
package app.minigame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VocabDatabaseHelper extends SQLiteOpenHelper {

    //Declarations
    String topicsTableSql = "CREATE TABLE Topics (id_topic INTEGER PRIMARY KEY " +
            ", nombre_resources TEXT , mundo INTEGER , posicion INTEGER, " +
            "num_estrellas INTEGER, puntuacion INTEGER)";

    /**
     * id_mundo matches the mundo values used in the Topics inserts. Worlds 1 to 11 have topics;
     * world 12 has none.
     */
    String worldsTableSql = "CREATE TABLE Mundos (id_mundo INTEGER PRIMARY KEY " +
            ", color TEXT , corona_percent INTEGER, completada INTEGER )";

    /**
     * Keyed by id_corona_star and seeded with ids 1 to 11 only.
     */
    String lastWorldTableSql = "CREATE TABLE Last_World (id_corona_star INTEGER PRIMARY KEY " +
           ", completada INTEGER )";

    /**
     * The name, factory and version go straight to SQLiteOpenHelper. It calls onCreate only when
     * the database does not exist yet, and onUpgrade when the stored version is lower.
     */
    public VocabDatabaseHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    //Tables creation
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The whole schema and its seed rows commit together or not at all. If any execSQL throws,
        // setTransactionSuccessful is skipped, endTransaction rolls everything back, and the
        // exception leaves onCreate.
        db.beginTransaction();
        try {
            //Create topics table
            db.execSQL(topicsTableSql);

            //Insert topics data
            db.execSQL("INSERT INTO Topics VALUES(1,'letter',1,1,0,13)");
            // The VALUES are positional, so they must follow the column order id_topic,
            // nombre_resources, mundo, posicion, num_estrellas, puntuacion. Every topic starts
            // with num_estrellas 0 and puntuacion 13.
            db.execSQL("INSERT INTO Topics VALUES(2,'number',1,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(3,'color',1,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(4,'basicword',1,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(5,'verb',1,5,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(6,'opposite',1,6,0,13)");

            // posicion restarts at 1 in each world. No UNIQUE constraint covers (mundo, posicion);
            // only these literals keep each pair distinct.
            db.execSQL("INSERT INTO Topics VALUES(7,'food',2,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(8,'fruit',2,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(9,'vegetable',2,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(10,'drink',2,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(11,'dessert',2,5,0,13)");

            db.execSQL("INSERT INTO Topics VALUES(12,'fastfood',3,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(13,'meat',3,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(14,'ingredient',3,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(15,'tfruit',3,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(16,'nut',3,5,0,13)");

            // Worlds hold either five or six topics. World 4 has six, ids 17 to 22.
            db.execSQL("INSERT INTO Topics VALUES(17,'animal',4,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(18,'bird',4,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(19,'farmanimal',4,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(20,'pet',4,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(21,'insect',4,5,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(22,'seanimal',4,6,0,13)");

            db.execSQL("INSERT INTO Topics VALUES(23,'clothes',5,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(24,'accessory',5,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(25,'organ',5,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(26,'health',5,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(27,'head',5,5,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(28,'body',5,6,0,13)");

            db.execSQL("INSERT INTO Topics VALUES(29,'bedroom',6,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(30,'bathroom',6,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(31,'kitchen',6,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(32,'livingroom',6,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(33,'house',6,5,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(34,'garage',6,6,0,13)");

            db.execSQL("INSERT INTO Topics VALUES(35,'clock',7,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(36,'daymonthseason',7,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(37,'family',7,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(38,'feeling',7,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(39,'preposition',7,5,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(40,'continent',7,6,0,13)");

            // Only five world 8 topics appear in this block. The sixth, job, is id 62 at the end.
            db.execSQL("INSERT INTO Topics VALUES(41,'school',8,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(42,'transport',8,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(43,'city',8,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(44,'cityplaces',8,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(45,'store',8,5,0,13)");

            db.execSQL("INSERT INTO Topics VALUES(46,'appliance',9,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(47,'computer',9,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(48,'office',9,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(49,'tech',9,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(50,'money',9,5,0,13)");

            db.execSQL("INSERT INTO Topics VALUES(51,'plant',10,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(52,'weather',10,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(53,'camping',10,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(54,'holidays',10,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(55,'nature',10,5,0,13)");

            db.execSQL("INSERT INTO Topics VALUES(56,'sport',11,1,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(57,'music',11,2,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(58,'space',11,3,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(59,'christmas',11,4,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(60,'halloween',11,5,0,13)");
            db.execSQL("INSERT INTO Topics VALUES(61,'shape',11,6,0,13)");
            // Placed after world 11 but assigned to world 8, position 6. Sorting by id_topic puts
            // it last; sorting by mundo then posicion puts it after store.
            db.execSQL("INSERT INTO Topics VALUES(62,'job',8,6,0,13)");


            //Create worlds table and insert worlds data
            db.execSQL(worldsTableSql);

            // The columns are id_mundo, color, corona_percent, completada. Every world starts with
            // 0 in both numeric columns.
            db.execSQL("INSERT INTO Mundos VALUES(1,'red',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(2,'orange',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(3,'yellow',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(4,'skygreen',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(5,'green',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(6,'skyblue',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(7,'blue',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(8,'purple',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(9,'pink',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(10,'skyvino',0,0)");
            db.execSQL("INSERT INTO Mundos VALUES(11,'vino',0,0)");
            // World 12 gets a Mundos row even though no Topics row uses mundo 12.
            db.execSQL("INSERT INTO Mundos VALUES(12,'black',0,0)");


            //Create last world table and insert last world data
            db.execSQL(lastWorldTableSql);

            // Each row starts with completada 0. There is no row for id 12.
            db.execSQL("INSERT INTO Last_World VALUES(1,0)");
            db.execSQL("INSERT INTO Last_World VALUES(2,0)");
            db.execSQL("INSERT INTO Last_World VALUES(3,0)");
            db.execSQL("INSERT INTO Last_World VALUES(4,0)");
            db.execSQL("INSERT INTO Last_World VALUES(5,0)");
            db.execSQL("INSERT INTO Last_World VALUES(6,0)");
            db.execSQL("INSERT INTO Last_World VALUES(7,0)");
            db.execSQL("INSERT INTO Last_World VALUES(8,0)");
            db.execSQL("INSERT INTO Last_World VALUES(9,0)");
            db.execSQL("INSERT INTO Last_World VALUES(10,0)");
            db.execSQL("INSERT INTO Last_World VALUES(11,0)");



            // Only this call makes endTransaction commit instead of roll back. Reaching it means
            // every statement above succeeded.
            db.setTransactionSuccessful();
        }
        finally {
            // Running in finally closes the transaction on both the success and the failure path.
            db.endTransaction();
        }
    }
    //Tables upgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
