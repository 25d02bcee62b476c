/*
 * Stand-in for a MongoDB server, for running the game by hand: no package registry serves a
 * MongoDB server, so this starts the in-memory server of the Maven package
 * de.bwaldvogel:mongo-java-server on 127.0.0.1:27017, where config.properties points
 * MongoCacheImpl. Its data lives only as long as the process. The tests start the same server
 * in-process and do not need this launcher.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {
	public static void main(String[] args) throws Exception {
		new MongoServer(new MemoryBackend()).bind("127.0.0.1", 27017);
		System.out.println("MongoDB stand-in listening on 127.0.0.1:27017");
		// Blocks forever so the server stays up.
		Thread.currentThread().join();
	}
}
