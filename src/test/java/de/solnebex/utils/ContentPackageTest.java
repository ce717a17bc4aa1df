package de.solnebex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.renvelia.host.AppTest;
import de.solnebex.appear2media.PluginConstants;
import de.solnebex.appear2media.content.ContentPackage;
import de.solnebex.appear2media.content.ContentPackageConfigParser;
import de.solnebex.appear2media.content.ContentPackageManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Test;

import backend.Program;

/** PosterCam's content package: its config, its size and its files on the way to their directory. */
public class ContentPackageTest extends AppTest {

	/**
	 * The base URL the resolver answers for key 52 when asked over https.
	 */
	private static final String PACKAGE = "https://content-host.example/prod/packages/52/";

	@Test
	public void theManagerReadsThePackagesSizeBeforeItDownloadsItsFiles() throws Exception {
		PluginConstants.instance(host.app);
		final List<Integer> sizes = new ArrayList<Integer>();
		final List<Integer> totals = new ArrayList<Integer>();
		// The listener only records the sizes it is given; the finished-download callback is not
		// checked.
		ContentPackageManager manager = new ContentPackageManager(host.app, new ContentPackageManager.ContentPackageManagerListener() {
			public void onProgressUpdateFilesDownloader(boolean errorOccurred, Integer currentLengthInBytes, Integer totalSizeInBytes) {
				totals.add(totalSizeInBytes);
			}

			public void onFinishFilesSizeReader(boolean errorOccurred, Integer totalSizeInBytes) {
				sizes.add(totalSizeInBytes);
			}

			public void onFinishDownloadContentPackage(boolean errorOccurred, URL contentPackageUrl, ContentPackage contentPackage) {
			}
		});
		manager.initManager();
		manager.downloadContentPackageByProxyUrl("https://content-host.example/prod/partner/resolve_key.php?key=52");
		// The assertions below expect every listener call to have arrived once this returns.
		host.idle();

		int size;
		// The expected size is the sum of the byte lengths of the regular files only, so
		// directories add nothing. For example, files of 1200 and 300 bytes give 1500. The cast to
		// int matches the Integer the listener receives.
		try (Stream<Path> files = Files.walk(new File(Program.DIR, "content/52").toPath())) {
			size = (int) files.filter(Files::isRegularFile).mapToLong(file -> file.toFile().length()).sum();
		}
		// The size reader must report exactly once.
		assertEquals(List.of(size), sizes);
		// At least one progress call must arrive, and every one must carry the same total as the
		// size reader.
		assertTrue(!totals.isEmpty() && totals.stream().allMatch(total -> total == size));
	}

	@Test
	public void theTechtypeIsFollowedByItsSiblingsWithoutWhitespace() throws Exception {
		// The techtype element, with its nested param, is followed directly by version, so the
		// parser must still pick up the sibling that comes after it.
		ContentPackage config = new ContentPackageConfigParser().parse(new ByteArrayInputStream(("<ContentPackage><key>postercam52</key>"
				+ "<techtype name=\"velrora\"><param key=\"desc_file\" value=\"arel/scene.xml\" /></techtype><version>1</version></ContentPackage>")
				.getBytes(StandardCharsets.UTF_8)));
		assertEquals("1", config.version);
		assertEquals("arel/scene.xml", config.techType.paramMap.get("desc_file"));
	}

	@Test
	public void aCancelledDownloadKeepsTheOldFilesAndAFinishedOneNamesTheNew() throws Exception {
		PluginConstants.instance(host.app);
		// A placeholder config is seeded first, so the cancelled run can be shown to leave it
		// untouched.
		File target = PluginConstants.getContentPackageDir("postercam52");
		File config = new File(target, "ContentPackage.xml");
		target.mkdirs();
		Files.writeString(config.toPath(), "<ContentPackage />");
		Map<String, URL> files = new HashMap<String, URL>();
		// The entry without a URL still counts among the three files that the finished run must
		// return.
		files.put("arel", null);
		files.put("arel/scene.xml", new URL(PACKAGE + "arel/scene.xml"));
		files.put("ContentPackage.xml", new URL(PACKAGE + "ContentPackage.xml"));

		FilesDownloader cancelled = downloader(target);
		// Cancelling before doInBackground starts must leave the existing config as it was.
		cancelled.cancel(true);
		cancelled.doInBackground(files);
		assertEquals("<ContentPackage />", Files.readString(config.toPath()));

		// The run uses a new downloader; every returned file must exist under the target
		// directory.
		List<File> downloaded = downloader(target).doInBackground(files);
		assertEquals(3, downloaded.size());
		for (File file : downloaded) {
			assertTrue(file + " is there", file.exists() && file.getPath().startsWith(target.getPath()));
		}
		// The served config carries the package key, which proves the placeholder was replaced.
		assertTrue(Files.readString(config.toPath()).contains("<key>postercam52</key>"));
	}

	/**
	 * The listener ignores its callbacks; the tests read the list that doInBackground returns.
	 */
	private static FilesDownloader downloader(File target) {
		return new FilesDownloader(new FilesDownloader.FilesDownloaderListener() {
			public void onFinishFilesDownloader(boolean hasError, List<File> downloadedFiles) {
			}

			public void onProgressUpdateFilesDownloader(boolean hasError, Integer progress) {
			}
		}, target);
	}
}
