// Stand-in for the quiz server, which can't be had here: a small HTTP server for the app's
// /nouserquiz/api/*.php calls, built on Node's own modules only. Lists, questions, topics, exam
// dates and games come from data.json next to this file; accounts, results, answer shares, view
// counts and wrong-question reports are kept in memory for the life of the process.
// Start: node server.js [port]   (else env PORT, else 8765); listens on 127.0.0.1 only.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const BASE = '/nouserquiz/api/';
const MISSING = 'bdc6a9d55a26ee383a9b5e7bf8e42c83'; // option text the app hides
const LETTERS = ['A', 'B', 'C', 'D', 'E'];
const IMG_DIR = path.join(__dirname, 'img');
const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));

const users = new Map();   // apicode -> {sinif, noads, results: {tid: {ques, ctrue, cfalse, cna}}}
const devices = new Map(); // client address -> apicode
const shares = new Map();  // question id -> counts of the choices A..E, all users
const views = new Map();   // topic or video id -> pages served
const reports = [];        // wrong-question reports {apicode, id, msg}

const esc = (s) => String(s).replace(/[&<>"']/g,
    (c) => ({ '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;', "'": '&#39;' })[c]);
const byId = (list, id) => list.find((r) => r.id === id);
const children = (list, id) => list.filter((r) => r.cat === id);
const classOf = (sinif) => data.classes.find((c) => c.sinif === sinif);
const idList = (s) => String(s || '').split(',').map((x) => x.trim()).filter(Boolean);
const testTitle = (tid) => (byId(data.categories, tid) || { title: 'Test ' + tid }).title;

// Tests for a random test: every test below the group (or class level) id, nested groups included.
function testsUnder(id) {
    return children(data.categories, id).flatMap((r) => (r.type === 'exam' ? [r] : testsUnder(r.id)));
}

function questionRow(q, ctx) {
    const row = { id: q.id, question: ctx.img(q.img), answer: q.answer, ads: '0' };
    LETTERS.forEach((l, i) => { row['opt' + (i + 1)] = q.opts.includes(l) ? l : MISSING; });
    return row;
}

function fromBase64Json(s) {
    // '+' may arrive as a space after URL decoding; the line breaks of the encoder are dropped.
    const b64 = String(s || '').replace(/ /g, '+').replace(/\s+/g, '');
    if (!/^[A-Za-z0-9+/]+={0,2}$/.test(b64) || b64.length % 4 === 1) throw new Error('bad base64');
    return JSON.parse(Buffer.from(b64, 'base64').toString('utf8'));
}

// JSON answers: each handler gets the query (an object) and ctx {req, user, img(name)}.
const api = {
    registerguest(q, ctx) {
        const addr = ctx.req.socket.remoteAddress;
        if (devices.has(addr)) return { msg: '9', apicode: devices.get(addr) };
        const apicode = crypto.randomBytes(16).toString('hex');
        users.set(apicode, { sinif: q.sinif || '0', noads: '0', results: {} });
        devices.set(addr, apicode);
        return { msg: '1', apicode };
    },

    user(q, { user }) {
        return user ? { msg: '1', sinif: user.sinif, noads: user.noads } : { msg: '0' };
    },

    categories(q, ctx) {
        return {
            categories: children(data.categories, q.id).map((c) => {
                const r = (ctx.user && c.type === 'exam' && ctx.user.results[c.id]) || {};
                return {
                    id: c.id, title: c.title, img: ctx.img(c.img), type: c.type, optnum: c.optnum,
                    ques: String(r.ques || 0), ctrue: String(r.ctrue || 0),
                    cfalse: String(r.cfalse || 0), cna: String(r.cna || 0),
                    cat: c.cat, background: c.background,
                };
            }),
        };
    },

    konucategories(q, ctx) {
        return {
            konucategories: children(data.topics, q.id).map((t) => ({
                id: t.id, title: t.title, img: ctx.img(t.img), type: t.type, cat: t.cat,
                view: String(views.get(t.id) || 0), background: t.background,
            })),
        };
    },

    rndcategories(q, ctx) {
        return { rndcategories: testsUnder(q.id).map((t) => ({ id: t.id, img: ctx.img(t.img), title: t.title })) };
    },

    catquestions(q, ctx) {
        return { catquestions: data.questions.filter((x) => x.test === q.id).map((x) => questionRow(x, ctx)) };
    },

    rndquestions(q, ctx) {
        const tests = idList(q.cat);
        const pool = data.questions.filter((x) => tests.includes(x.test));
        for (let i = pool.length - 1; i > 0; i--) {
            const j = Math.floor(Math.random() * (i + 1));
            [pool[i], pool[j]] = [pool[j], pool[i]];
        }
        const limit = parseInt(q.limit, 10);
        const picked = Number.isNaN(limit) ? pool : pool.slice(0, Math.max(limit, 0));
        return { rndquestions: picked.map((x) => questionRow(x, ctx)) };
    },

    favquestions(q, ctx) {
        return {
            favquestions: idList(q.id).map((id) => byId(data.questions, id)).filter(Boolean)
                .map((x) => questionRow(x, ctx)),
        };
    },

    listquestions(q, ctx) {
        return {
            listquestions: data.questions.filter((x) => x.test === q.id).map((x) => {
                const { ads, ...row } = questionRow(x, ctx);
                const counts = shares.get(x.id) || [0, 0, 0, 0, 0];
                counts.forEach((n, i) => { row['c' + (i + 1)] = String(n); });
                return row;
            }),
        };
    },

    // data: Base64 of {"answer":[{id,ans,uans,ansval}]}; ans is the right option, uans the
    // user's ("" = blank), ansval the letter A-E chosen. ts is the test's question count.
    sendans(q, { user }) {
        let list;
        try {
            list = fromBase64Json(q.data).answer;
            if (!Array.isArray(list)) throw new Error('no answer list');
        } catch (e) {
            return { msg: '0' };
        }
        if (!user) return { msg: '0' };
        list = list.filter((a) => a && typeof a === 'object');
        const answered = list.filter((a) => a.uans != null && String(a.uans) !== '');
        const right = answered.filter((a) => String(a.ans) === String(a.uans)).length;
        const ts = parseInt(q.ts, 10);
        if (q.tid) {
            user.results[q.tid] = {
                ques: answered.length, ctrue: right, cfalse: answered.length - right,
                cna: Number.isNaN(ts) ? 0 : Math.max(ts - answered.length, 0),
            };
        }
        for (const a of list) {
            const i = LETTERS.indexOf(String(a.ansval));
            if (i < 0 || a.id == null) continue;
            const id = String(a.id);
            if (!shares.has(id)) shares.set(id, [0, 0, 0, 0, 0]);
            shares.get(id)[i]++;
        }
        return { msg: '1' };
    },

    wrongques(q, { user }) {
        if (!user) return { msg: '0' };
        reports.push({ apicode: q.apicode, id: q.id || '', msg: q.msg || '' });
        return { msg: '1' };
    },
};

// HTML pages: each handler returns [title, body html] or [title, body html, status].
const NO_USER = ['Hata', '<p>msg:0</p><p>Kullanıcı bulunamadı.</p>'];

const pages = {
    profil(q, { user }) {
        if (!user) return NO_USER;
        let note = '';
        if (q.tamam !== undefined) {
            const cls = classOf(q.sinif);
            if (cls) {
                user.sinif = cls.sinif;
                return ['Profil', `<p>msg:1</p><p>Sınıfınız güncellendi: <span id="sinif">${esc(cls.sinif)}</span> (${esc(cls.title)})</p>`];
            }
            note = '<p>msg:0</p><p>Geçersiz sınıf.</p>';
        }
        const options = data.classes.map((c) => `<option value="${esc(c.sinif)}"${c.sinif === user.sinif ? ' selected' : ''}>${esc(c.title)}</option>`);
        return ['Profil', `${note}<form method="get" action="profil.php">
<input type="hidden" name="apicode" value="${esc(q.apicode)}">
<input type="hidden" name="tamam" value="1">
<label>Sınıfınız: <select name="sinif">${options.join('')}</select></label>
<input type="submit" value="Kaydet">
</form>`];
    },

    istatistik(q, { user }) {
        if (!user) return NO_USER;
        const sum = { ques: 0, ctrue: 0, cfalse: 0, cna: 0 };
        const cells = (r) => [r.ques, r.ctrue, r.cfalse, r.cna].map((n) => `<td>${n}</td>`).join('');
        const rows = Object.entries(user.results).map(([tid, r]) => {
            Object.keys(sum).forEach((k) => { sum[k] += r[k]; });
            return `<tr><td>${esc(testTitle(tid))}</td>${cells(r)}</tr>`;
        });
        if (!rows.length) return ['İstatistiklerim', '<p>Henüz çözülmüş test yok.</p>'];
        return ['İstatistiklerim', `<table border="1">
<tr><th>Test</th><th>Soru</th><th>Doğru</th><th>Yanlış</th><th>Boş</th></tr>
${rows.join('\n')}
<tr><th>Toplam</th>${cells(sum)}</tr>
</table>`];
    },

    sayac(q, { user }) {
        const cls = classOf(q.sinif || (user && user.sinif));
        if (!cls) return ['Sınav Sayacı', '<p>Bu sınıf için sınav tarihi yok.</p>'];
        const [y, m, d] = cls.examdate.split('-').map(Number);
        const now = new Date();
        const days = Math.round((Date.UTC(y, m - 1, d) - Date.UTC(now.getFullYear(), now.getMonth(), now.getDate())) / 864e5);
        const text = days > 0 ? `Sınava <span id="gun">${days}</span> gün kaldı.`
            : days === 0 ? 'Sınav bugün!' : 'Sınav tarihi geçti.';
        return ['Sınav Sayacı', `<p>${esc(cls.title)} sınav tarihi: ${esc(cls.examdate)}</p>\n<p>${text}</p>`];
    },

    oyunlar(q, { user }) {
        const games = data.games[q.sinif || (user && user.sinif)] || [];
        if (!games.length) return ['Oyunlar', '<p>Bu sınıf için oyun yok.</p>'];
        return ['Oyunlar', '<ul>\n' + games.map((g) => `<li><a href="${esc(g.link)}">${esc(g.title)}</a></li>`).join('\n') + '\n</ul>'];
    },

    konudetails: (q) => topicPage(q.id, 'konu'),
    videodetails: (q) => topicPage(q.id, 'video'),
};

// The page of a topic note or a video; each one served counts as a view.
function topicPage(id, type) {
    const t = byId(data.topics, id);
    if (!t || t.type !== type) return ['Bulunamadı', '<p>Sayfa bulunamadı.</p>', 404];
    views.set(t.id, (views.get(t.id) || 0) + 1);
    return [t.title, `<p>${esc(t.text)}</p>`];
}

function send(res, status, type, body) {
    res.writeHead(status, { 'Content-Type': type, 'Content-Length': Buffer.byteLength(body) });
    res.end(body);
}

function sendPage(res, [title, body, status]) {
    send(res, status || 200, 'text/html; charset=utf-8', `<!DOCTYPE html>
<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
<title>${esc(title)}</title></head>
<body><h1>${esc(title)}</h1>
${body}
</body></html>
`);
}

const port = parseInt(process.argv[2] || process.env.PORT || '8765', 10);

const server = http.createServer((req, res) => {
    try {
        const url = new URL(req.url, 'http://localhost');
        const name = url.pathname.startsWith(BASE) ? url.pathname.slice(BASE.length) : '';
        const image = /^img\/([\w-]+\.png)$/.exec(name);
        if (image) {
            fs.readFile(path.join(IMG_DIR, image[1]), (err, buf) => (err
                ? sendPage(res, ['Bulunamadı', '', 404]) : send(res, 200, 'image/png', buf)));
            return;
        }
        const q = Object.fromEntries(url.searchParams);
        const host = req.headers.host || `127.0.0.1:${port}`;
        const ctx = { req, user: users.get(q.apicode), img: (n) => `http://${host}${BASE}img/${n}.png` };
        const page = name.endsWith('.php') ? name.slice(0, -4) : '';
        if (Object.hasOwn(api, page)) {
            send(res, 200, 'application/json; charset=utf-8', JSON.stringify(api[page](q, ctx)));
        } else if (Object.hasOwn(pages, page)) {
            sendPage(res, pages[page](q, ctx));
        } else {
            sendPage(res, ['Bulunamadı', '<p>Sayfa bulunamadı.</p>', 404]);
        }
    } catch (e) {
        console.error(e);
        if (!res.headersSent) sendPage(res, ['Hata', '<p>Sunucu hatası.</p>', 500]);
    }
});

server.on('error', (e) => { console.error(e.message); process.exit(1); });
server.listen(port, '127.0.0.1', () => console.log(`listening on 127.0.0.1:${port}`));

function stop() {
    server.close(() => process.exit(0));
    server.closeAllConnections();
    setTimeout(() => process.exit(0), 1000).unref();
}
process.on('SIGTERM', stop);
process.on('SIGINT', stop);
