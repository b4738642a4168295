// The player pages' script (playUnified, playLoop, playVertical): shows what the query names and its links.
// Reads a query value ("a+b" and %-escapes decoded); "" when missing.
function q(name) {
    var m = new RegExp("[?&]" + name + "=([^&]*)").exec(location.search);
    return m ? decodeURIComponent(m[1].replace(/\+/g, " ")) : "";
}
function link(text, href) {
    var a = document.createElement("a");
    a.textContent = text;
    a.href = href;
    document.getElementById("links").appendChild(a);
    return a;
}
if (/[?&]dark(&|$)/.test(location.search)) { document.body.className = "dark"; }
var title = q("ytitle"), channel = q("ypub"), category = q("lurl"), code = q("ycode");
document.getElementById("title").textContent = title || category;
document.getElementById("channel").textContent = channel;
document.getElementById("category").textContent = category;
document.getElementById("code").textContent = code;

var speak = link("Read the title aloud", "deeplink://appspeakwithcallback/" + encodeURIComponent(title || category));
link("Stop reading", "deeplink://appstopspeak");
link("Share", "deeplink://appnewshare/" + encodeURIComponent(JSON.stringify({text: title + " - " + channel})));
link("Share on WhatsApp", "deeplink://app/share/whatsapp/" + encodeURIComponent(title));
link("Share a screenshot", "deeplink://appscreenshotshare");
link("Make a short link", "deeplink://appgenerateshortlink/" + encodeURIComponent(location.href));
if (category) { link("More in " + category, "deeplink://app/category/" + encodeURIComponent(category) + "/" + encodeURIComponent(category)); }
link("Articles", "deeplink://app/articles");
link("Premium", "deeplink://app/premium");
link("Back", "deeplink://app/goback");

// playUnified's and playVertical's "Save to favorites": the app keeps a short as "<code>_shortsVideo_<category>".
function saveFavorite(isShort) {
    app.saveFavorite(isShort ? code + "_shortsVideo_" + category : code, title || category, channel, "");
}

// Called by the app when speech has finished, and with a new short link.
function onSpeechDone() { speak.textContent = "Read the title aloud again"; }
function onShortLinkCreated(shortLink) { link(shortLink, "deeplink://app/share/all/" + encodeURIComponent(shortLink)); }
