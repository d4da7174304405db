import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Tests that each begin with a host and a joining player connected, and close both after. */
abstract class MatchTestBase {
	Match match;

	@BeforeEach
	void connect() throws Exception {
		// A fresh Match for every test, so no players or connections carry over; close answers the
		// joiner's disconnect message.
		match = new Match();
	}

	@AfterEach
	void close() throws Exception {
		match.close();
	}
}
